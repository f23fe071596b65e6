/*
 * Privacy screen with a single friend-validation toggle stored through PreferenceService. The key
 * is the FriendsValidation extension text followed by the current user's id, so each account keeps
 * its own value. When nothing is stored, the toggle starts selected.
 */
package net.ralrivel.project.megrez.function.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.entity.SettingEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.utils.PreferenceService;

/**
 * 隐私
 * 
 */
public class PrivacyActivity extends SubFragmentActivity implements
		View.OnClickListener
{
    private PreferenceService mPreference;
    private AppContext mAppContext;
	private ImageView			mValidation;

	private int					state	= 1;

	private boolean				isSelect	= true;

	private String				backKey;

	private SettingEntity		updateEntity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_privacy);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setHeaderTitle(R.string.setting_privacy);
		
		// The preference must be fetched before iniaView, which reads the stored toggle value.
		mAppContext = AppContext.getInstance();
		mPreference = mAppContext.getPreference();

		this.iniaView();

		this.iniaData();

	}

	private void iniaData()
	{

	}

	private void iniaView()
	{

		// 好友验证
		mValidation = (ImageView) findViewById(R.id.toggle_bt_newmessage_warning);
		mValidation.setOnClickListener(this);
		mValidation.setSelected(mPreference.getBoolean(ToggleButtonTypeEnum.FriendsValidation.getExt() + userManager.getCurrentUser().getUserId(), true));

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.toggle_bt_newmessage_warning:
				// The selected flag is flipped first and then saved, so the stored value matches
				// what the view shows after each tap.
				mValidation.setSelected(!mValidation.isSelected());
				if (mValidation.isSelected())
				{
                    mPreference.save(ToggleButtonTypeEnum.FriendsValidation.getExt() + userManager.getCurrentUser().getUserId(), true);
				}
				else {
                    mPreference.save(ToggleButtonTypeEnum.FriendsValidation.getExt() + userManager.getCurrentUser().getUserId(), false);
				}
		        
				break;
			default:
				break;
		}

	}

}

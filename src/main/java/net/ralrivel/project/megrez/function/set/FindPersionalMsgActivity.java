/*
 * Lets the user choose who may see one item of personal information: level 1 (all), level 2 (the
 * option whose ids contain "studyup") or level 3 (only me). The caller passes the request
 * parameter name as "key" and the current level as "state". Each tap moves the check mark, updates
 * state, shows a loading dialog and posts userId plus key=state to the settings endpoint;
 * updateHandler takes the reply. On Back, the chosen state and the key go back to the caller with
 * result code 1002.
 */
package net.ralrivel.project.megrez.function.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.SettingEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

/**
 * 隐私设置下可以查看我的信息
 * 
 */
public class FindPersionalMsgActivity extends SubFragmentActivity implements
		View.OnClickListener
{

	private TextView			mAllSee;
	private TextView			mStydySee;
	private TextView			mMe;

	private ImageView			mAllImg;
	private ImageView			mStudyImg;
	private ImageView			mMeImg;

	/**
	 * Level from the latest tap, 1 to 3, and the value returned to the caller on Back. It is set
	 * when the user taps, whatever the server later replies.
	 */
	private int					state;

	private LoadingProgressDialog	mloadingProgressDialog;

	/**
	 * Level received from the intent. It is used only to place the first check mark.
	 */
	private int					oldState;

	/**
	 * Set to the parsed SettingEntity from a successful reply's obj.
	 */
	private SettingEntity		updateEntity;

	/**
	 * Used as the name of the request parameter that carries the new level, so the same screen
	 * posts whichever setting the caller names.
	 */
	private String				key;

	// 传递过来的key，要设置的隐私信息

	private Handler				updateHandler	= new Handler()
												{
													// Dismisses the dialog shown in onClick. If arg2 is
													// zero it keeps the SettingEntity; otherwise it
													// shows obj as the error text.
													@Override
													public void handleMessage(
															Message msg)
													{
														super
																.handleMessage(msg);
														mloadingProgressDialog
																.dismiss();
														switch (msg.arg1)
														{
															case Vars.UPDATE_SETTING_REQUEST:
																if (msg.arg2 == 0)
																{
																	updateEntity = (SettingEntity) msg.obj;
																}
																else
																{
																	String m = (String) msg.obj;
																	Toast
																			.makeText(
																					FindPersionalMsgActivity.this,
																					m,
																					Toast.LENGTH_SHORT)
																			.show();
																}
																break;
														}
													}
												};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_persional_information);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setHeaderTitle(R.string.who_can_see_my_message);

		key = getIntent().getStringExtra("key");

		// Defaults to 1 (all) when the caller passes no "state" extra.
		oldState = getIntent().getIntExtra("state", 1);
		state = oldState;

		this.iniaView();

		this.iniaData();

	}

	private void iniaView()
	{
		mAllSee = (TextView) findViewById(R.id.privacy_all_can_see_txt);
		mAllSee.setOnClickListener(this);
		mStydySee = (TextView) findViewById(R.id.privacy_studyup_can_see_txt);
		mStydySee.setOnClickListener(this);
		mMe = (TextView) findViewById(R.id.privacy_only_me_can_see_txt);
		mMe.setOnClickListener(this);

		mAllImg = (ImageView) findViewById(R.id.privacy_all_can_see_img);
		mStudyImg = (ImageView) findViewById(R.id.privacy_studyup_can_see_img);
		mMeImg = (ImageView) findViewById(R.id.privacy_only_me_can_see_img);

	}

	private void iniaData()
	{
		// Any other value leaves all three check marks as the layout defines them.
		if (oldState == 1)
		{
			mAllImg.setVisibility(View.VISIBLE);
			mStudyImg.setVisibility(View.GONE);
			mMeImg.setVisibility(View.GONE);
		}
		else if (oldState == 2)
		{
			mAllImg.setVisibility(View.GONE);
			mStudyImg.setVisibility(View.VISIBLE);
			mMeImg.setVisibility(View.GONE);
		}
		else if (oldState == 3)
		{
			mAllImg.setVisibility(View.GONE);
			mStudyImg.setVisibility(View.GONE);
			mMeImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			// Every branch follows the same steps: show one check mark, set state, show the
			// dialog, then post. For example, tapping the middle option posts userId=<current id>
			// and <key>=2.
			case R.id.privacy_all_can_see_txt:
				mAllImg.setVisibility(View.VISIBLE);
				mStudyImg.setVisibility(View.GONE);
				mMeImg.setVisibility(View.GONE);
				state = 1;

				mloadingProgressDialog = new LoadingProgressDialog(
						FindPersionalMsgActivity.this,
						getString(R.string.common_loading_dialog));
				mloadingProgressDialog.show();
				Map<String, String> allParams = new HashMap<String, String>();
				allParams.put("userId", userManager.getCurrentUser()
						.getUserId());
				// Concatenating with "" turns the int into text, so 3 is sent as "3".
				allParams.put(key, "" + state);
				MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_SETTING_URL,
						allParams, updateHandler,
						Vars.UPDATE_SETTING_REQUEST,
						SettingEntity.class);
				break;

			case R.id.privacy_studyup_can_see_txt:
				mAllImg.setVisibility(View.GONE);
				mStudyImg.setVisibility(View.VISIBLE);
				mMeImg.setVisibility(View.GONE);
				state = 2;

				mloadingProgressDialog = new LoadingProgressDialog(
						FindPersionalMsgActivity.this,
						getString(R.string.common_loading_dialog));
				mloadingProgressDialog.show();
				Map<String, String> ofFriendslParams = new HashMap<String, String>();
				ofFriendslParams.put("userId", userManager.getCurrentUser()
						.getUserId());
				ofFriendslParams.put(key, "" + state);
				MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_SETTING_URL,
						ofFriendslParams, updateHandler,
						Vars.UPDATE_SETTING_REQUEST,
						SettingEntity.class);
				break;

			case R.id.privacy_only_me_can_see_txt:
				mAllImg.setVisibility(View.GONE);
				mStudyImg.setVisibility(View.GONE);
				mMeImg.setVisibility(View.VISIBLE);
				state = 3;

				mloadingProgressDialog = new LoadingProgressDialog(
						FindPersionalMsgActivity.this,
						getString(R.string.common_loading_dialog));
				mloadingProgressDialog.show();
				Map<String, String> myselfParams = new HashMap<String, String>();
				myselfParams.put("userId", userManager.getCurrentUser()
						.getUserId());
				myselfParams.put(key, "" + state);
				MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_SETTING_URL,
						myselfParams, updateHandler,
						Vars.UPDATE_SETTING_REQUEST,
						SettingEntity.class);
				break;

		}

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back puts state and key into the result intent with code 1002 and finishes. Returning
        // false then reports the event as not consumed, while every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("state", state);
            intent.putExtra("key", key);
            setResult(1002, intent);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}

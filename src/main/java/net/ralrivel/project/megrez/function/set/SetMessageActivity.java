/*
 * Shows six on/off image toggles for new-message alerts and saves each one per user through
 * PreferenceService, under a key built from a ToggleButtonTypeEnum ext string plus the current
 * user's id. onCreate sets the layout and header and fetches the preference store from AppContext,
 * then iniaView copies every stored value into its view's selected state. onClick flips the tapped
 * view and writes the new value at once. It also keeps a master toggle and four category toggles
 * consistent: tapping the master forces all five others to its new value, turning any category on
 * forces the master on, and the master goes off once notice, privacy, party and system are all
 * off. A sixth, digest toggle is set by the master cascade but otherwise stands alone.
 */
package net.ralrivel.project.megrez.function.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.utils.PreferenceService;

/**
 * ClassName: SetMessageActivity <br>
 * Description: 新消息提醒界面 <br>
 */
public class SetMessageActivity extends SubFragmentActivity implements
        View.OnClickListener {

    /**
     * These fields hold the shared preference store and the six toggle views; each view's selected
     * state is the in-memory copy of its stored setting, read back on every click before the new
     * value is written.
     */
    private AppContext mAppContext;
    private PreferenceService mPreference;
    /**
     * Master switch, stored under the ReceiveAlert key; the other five toggles follow it when it
     * is tapped.
     */
    private ImageView mNewMessageRemind;
    /**
     * Stored under the ShowNewMessage key; the master cascade sets it, but it never sets the
     * master and does not count toward keeping the master on.
     */
    private ImageView mDigest;
    private ImageView mNotice;
    private ImageView mPrivacyOnline;
    private ImageView mPartyOnline;
    private ImageView mSystem;
    private boolean isSelect = true;
    private int mNewMessageState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_message_warning);
        this.setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                View.GONE, View.GONE);
        this.setHeaderTitle(R.string.new_information_warning);
        // The preference store must be assigned before iniaView, which reads every toggle's saved
        // value from it.
        mAppContext = AppContext.getInstance();
        mPreference = mAppContext.getPreference();
        iniaView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * iniaView:初始化界面.
     */
    private void iniaView() {
        mNewMessageRemind = (ImageView) findViewById(R.id.togglebt_newmessage_warning);
        mNewMessageRemind.setOnClickListener(this);
        // Keys are per user: the enum's ext string followed by the current user's id, so with an
        // id of 42 this reads the ReceiveAlert ext plus 42. A missing key defaults to true, so a
        // user with nothing saved sees every toggle on.
        mNewMessageRemind.setSelected(mPreference.getBoolean(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), true));
        mDigest = (ImageView) findViewById(R.id.togglebt_show_newmessage);
        mDigest.setOnClickListener(this);
        mDigest.setSelected(mPreference.getBoolean(ToggleButtonTypeEnum.ShowNewMessage.getExt()+userManager.getCurrentUser().getUserId(), true));
        mNotice = (ImageView) findViewById(R.id.togglebt_notice_message);
        mNotice.setOnClickListener(this);
        mNotice.setSelected(mPreference.getBoolean(ToggleButtonTypeEnum.NoticeMessage.getExt()+userManager.getCurrentUser().getUserId(), true));
        mPrivacyOnline = (ImageView) findViewById(R.id.toggle_private_online);
        mPrivacyOnline.setOnClickListener(this);
        mPrivacyOnline.setSelected(mPreference.getBoolean(ToggleButtonTypeEnum.PrivacyMessage.getExt()+userManager.getCurrentUser().getUserId(), true));
        mPartyOnline = (ImageView) findViewById(R.id.togglebt_party_online);
        mPartyOnline.setOnClickListener(this);
        mPartyOnline.setSelected(mPreference.getBoolean(ToggleButtonTypeEnum.PartyMessage.getExt()+userManager.getCurrentUser().getUserId(), true));
        mSystem = (ImageView) findViewById(R.id.togglebt_system_message);
        mSystem.setOnClickListener(this);
        mSystem.setSelected(mPreference.getBoolean(ToggleButtonTypeEnum.SystemMessage.getExt()+userManager.getCurrentUser().getUserId(), true));

    }

    @Override
    public void onClick(View v) {
        // The base activity sees the click first; only the six toggle ids below are handled here,
        // and any other id falls to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.togglebt_newmessage_warning:// 新消息提醒
                // 切换状态 关闭或开启
               
                mNewMessageRemind.setSelected(!mNewMessageRemind.isSelected());
                if(mNewMessageRemind.isSelected()){
                	 mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), true);
                }else {
                	 mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), false);
				}
                // Master off switches all five other toggles off and saves false for each; for
                // example, notice on and party off before the tap both end as false.
                if(!mNewMessageRemind.isSelected()){
                	mDigest.setSelected(false);
                    mPreference.save(ToggleButtonTypeEnum.ShowNewMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                    mNotice.setSelected(false);
                    mPreference.save(ToggleButtonTypeEnum.NoticeMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                    mPrivacyOnline.setSelected(false);
                    mPreference.save(ToggleButtonTypeEnum.PrivacyMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                    mPartyOnline.setSelected(false);
                    mPreference.save(ToggleButtonTypeEnum.PartyMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                    mSystem.setSelected(false);
                    mPreference.save(ToggleButtonTypeEnum.SystemMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                }else{
                	mDigest.setSelected(true);
                    mPreference.save(ToggleButtonTypeEnum.ShowNewMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                    mNotice.setSelected(true);
                    mPreference.save(ToggleButtonTypeEnum.NoticeMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                    mPrivacyOnline.setSelected(true);
                    mPreference.save(ToggleButtonTypeEnum.PrivacyMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                    mPartyOnline.setSelected(true);
                    mPreference.save(ToggleButtonTypeEnum.PartyMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                    mSystem.setSelected(true);
                    mPreference.save(ToggleButtonTypeEnum.SystemMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                }
                break;

            // The digest toggle only saves its own value; it neither changes the master nor is
            // checked when deciding whether the master should go off.
            case R.id.togglebt_show_newmessage:

                mDigest.setSelected(!mDigest.isSelected());
                if(mDigest.isSelected()){
                	mPreference.save(ToggleButtonTypeEnum.ShowNewMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                }else{
                	 
                	 mPreference.save(ToggleButtonTypeEnum.ShowNewMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                }
              
                break;
                
            case R.id.togglebt_notice_message:

            	mNotice.setSelected(!mNotice.isSelected());
                // Turning a category on also forces the master on and saves it, whatever its state
                // was.
                if(mNotice.isSelected()){
                	mNewMessageRemind.setSelected(true);
                    mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), true);
                	mPreference.save(ToggleButtonTypeEnum.NoticeMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                }else{
                	mPreference.save(ToggleButtonTypeEnum.NoticeMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                }
                // After either branch, the master goes off once notice, privacy, party and system
                // are all off; mDigest is not part of this test. Example: only notice is on and
                // the user taps it, so notice becomes false, all four are false, and the master is
                // saved false.
                if(!mNotice.isSelected() && !mPrivacyOnline.isSelected()&& !mPartyOnline.isSelected() && !mSystem.isSelected()){
                	mNewMessageRemind.setSelected(false);
                	mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), false);
                }
                break;
            

            // Same rule as the notice case: on forces the master on, and the shared four-way check
            // turns the master off when none of the four categories remains on.
            case R.id.toggle_private_online:

            	mPrivacyOnline.setSelected(!mPrivacyOnline.isSelected());
                if(mPrivacyOnline.isSelected()){
                	mNewMessageRemind.setSelected(true);
                    mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), true);
                	mPreference.save(ToggleButtonTypeEnum.PrivacyMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                }else{
                	 mPreference.save(ToggleButtonTypeEnum.PrivacyMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                }
                if(!mNotice.isSelected() && !mPrivacyOnline.isSelected()&& !mPartyOnline.isSelected() && !mSystem.isSelected()){
                	mNewMessageRemind.setSelected(false);
                	mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), false);
                }
                
               
                break;


            // Party follows the same pattern as notice and privacy.
            case R.id.togglebt_party_online:
            	mPartyOnline.setSelected(!mPartyOnline.isSelected());
                if(mPartyOnline.isSelected()){
                	mNewMessageRemind.setSelected(true);
                    mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), true);
                    mPreference.save(ToggleButtonTypeEnum.PartyMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                }else{
                	 mPreference.save(ToggleButtonTypeEnum.PartyMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                }
                if(!mNotice.isSelected() && !mPrivacyOnline.isSelected()&& !mPartyOnline.isSelected() && !mSystem.isSelected()){
                	mNewMessageRemind.setSelected(false);
                	mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), false);
                }
               
                break;
                
            // System follows the same pattern; the four-way check is repeated identically in all
            // four category cases, so changing which toggles keep the master on means changing
            // each copy.
            case R.id.togglebt_system_message:
            	mSystem.setSelected(!mSystem.isSelected());
                if(mSystem.isSelected()){
                	mNewMessageRemind.setSelected(true);
                	 mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), true);
                     mPreference.save(ToggleButtonTypeEnum.SystemMessage.getExt()+userManager.getCurrentUser().getUserId(), true);
                }else{
                	mPreference.save(ToggleButtonTypeEnum.SystemMessage.getExt()+userManager.getCurrentUser().getUserId(), false);
                }
                if(!mNotice.isSelected() && !mPrivacyOnline.isSelected()&& !mPartyOnline.isSelected() && !mSystem.isSelected()){
                	mNewMessageRemind.setSelected(false);
                	mPreference.save(ToggleButtonTypeEnum.ReceiveAlert.getExt()+userManager.getCurrentUser().getUserId(), false);
                }
                break;
                
			default:
				break;
        }
    }
}

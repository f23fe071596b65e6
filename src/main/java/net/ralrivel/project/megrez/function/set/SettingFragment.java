/*
 * Builds the settings tab: four rows open their own sub-activities, and a fifth starts a logout
 * flow made of two custom dialogs. Rows and dialog buttons all register this fragment as their
 * listener, so onClick routes every click by view id. The logout dialog offers closing the app,
 * which opens a second confirm dialog, or logging out. Both paths end in exit, which first checks
 * ReleaseService and, while it reports an unfinished send, shows a standard alert instead.
 * mLogoutDialog and mCloseAppDialog are kept in fields so later clicks and exit can dismiss them.
 */
package net.ralrivel.project.megrez.function.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.function.notice.ReleaseService;

/**
 * 
 * ClassName: SettingFragment <br/>
 * Function: 设置主页面. <br/>
 * 
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{

	private View mRootView;
	private TextView mNewMessageWarn;
    private TextView mPrivacy;
    private TextView mHelp;
    private TextView mAboutHX;
    private TextView mLogOut;
    
    /**
     * Set each time the matching dialog is built; the dismiss calls on them expect that dialog to
     * have been opened first.
     */
    private AlertDialog mLogoutDialog;
    private AlertDialog mCloseAppDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    initLayout(false);
        this.setControlVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,
                View.GONE);
        this.setHeaderTitle("设置");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
            return null;
        }

        // The inflated root is cached, so later calls return the same view with its listeners
        // already bound instead of inflating again.
        if (mRootView != null) {
            return mRootView;
        }

		mRootView = inflater.inflate(R.layout.fragment_setting,container,false);
		
        mNewMessageWarn = (TextView)mRootView.findViewById(R.id.setting_message_warining_txt);
        mNewMessageWarn.setOnClickListener(this);
        mPrivacy = (TextView)mRootView.findViewById(R.id.setting_privacy_txt);
        mPrivacy.setOnClickListener(this);
        mHelp = (TextView)mRootView.findViewById(R.id.setting_help_txt);
        mHelp.setOnClickListener(this);
        mAboutHX = (TextView)mRootView.findViewById(R.id.setting_about_hongxin_txt);
        mAboutHX.setOnClickListener(this);
        mLogOut = (TextView)mRootView.findViewById(R.id.setting_log_out_txt);
        mLogOut.setOnClickListener(this);
		
		return mRootView;
	}
	
	
	@Override
	public void onClick(View v) {
	    // Stays null for the logout and dialog-button cases, so only the four navigation rows
	    // start an activity after the switch.
	    Intent intent = null;
		switch (v.getId()) {
            case R.id.setting_message_warining_txt:
                intent = new Intent(mainActivity, SetMessageActivity.class);
                break;
            case R.id.setting_privacy_txt:
                intent = new Intent(mainActivity, PrivacyActivity.class);
                break;
            case R.id.setting_help_txt:
                intent = new Intent(mainActivity, SettingHelpActivity.class);
                break;
            case R.id.setting_about_hongxin_txt:
                intent = new Intent(mainActivity, SettingAboutStudyUp.class);
                break;
            case R.id.setting_log_out_txt:
                this.logoutDialog();
                break;
            // Buttons from the close-app dialog: confirm exits the whole app, cancel only closes
            // that dialog.
            case R.id.confirm_the_shut_down_bt:
            	this.exit(true);
            	
                break;
            case R.id.shut_down_cancle_bt:
            	mCloseAppDialog.dismiss();
                break;
            // Buttons from the logout dialog: close_app_bt swaps it for the close-app confirm
            // dialog, and log_out_login_txt logs out.
            case R.id.close_app_bt:
            	mLogoutDialog.dismiss();
            	this.closeAppDialog();
                break;
            case R.id.log_out_login_txt:
            	this.exit(false);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
		
	}



    private void exit(boolean isExitApp){
        // While ReleaseService reports an unfinished job, the exit waits for the user's answer in
        // exitConfirm and the open custom dialog stays up.
        if(! ReleaseService.hasFinish()){
            exitConfirm(isExitApp);
            return;
        }

        if(isExitApp){
        	appContext.closeApp(getActivity());
        	mCloseAppDialog.dismiss();
        }else{
        	mLogoutDialog.dismiss();
        	mainActivity.finish();
            appContext.loginOut();
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument.
     */
    public void popupDialog(String title, String message,String button1,String button2,DialogInterface.OnClickListener onClickListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(button1, onClickListener);
		builder.setNegativeButton(button2, onClickListener);
		builder.create().show();
	}

    public void exitConfirm(final boolean isExitApp){

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Only the positive button acts; the negative one just closes this alert and
				// leaves the custom dialog beneath it open.
				if (which == DialogInterface.BUTTON_POSITIVE) {
				    
                    if(isExitApp){
                        appContext.closeApp(SettingFragment.this.getActivity());
                        mCloseAppDialog.dismiss();
                    }else{
                        appContext.loginOut();
                        mLogoutDialog.dismiss();
                    }
                }
			}
		};


        // The message warns that a notice is still being sent and will fail if the user exits, and
        // asks whether to continue.
        popupDialog("", "您有一封通知正在发送中，退出后此通知将发送失败，是否继续退出?", "确定", "取消", listener);
    }

    /**
     * Inflates the logout dialog and binds its two buttons to this fragment before creating the
     * dialog, so their clicks reach onClick.
     */
    private void logoutDialog() {
        View root = LayoutInflater.from(mainActivity).inflate(R.layout.logout_dialog,
                null);
        Button mSure = (Button) root.findViewById(R.id.close_app_bt);
        mSure.setOnClickListener(this);
        Button mCancel = (Button) root.findViewById(R.id.log_out_login_txt);
        mCancel.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        mLogoutDialog = builder.create();
        mLogoutDialog.setView(root, 0, 0, 0, 0);
        // (view,0,0,0,0)可以将白色边距消除
        mLogoutDialog.show();
        // Non-cancelable, so outside touches are ignored; the key listener dismisses on back and
        // consumes the event.
        mLogoutDialog.setCancelable(false);
        mLogoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }

                return false;
            }
        });

    }


    /**
     * Built the same way as logoutDialog; through onClick, shut_down_cancle_bt closes the dialog
     * and confirm_the_shut_down_bt exits the app.
     */
    private void closeAppDialog() {
        View root = LayoutInflater.from(mainActivity).inflate(R.layout.close_app_dialog,
                null);
        Button mSure = (Button) root.findViewById(R.id.shut_down_cancle_bt);
        mSure.setOnClickListener(this);
        Button mCancel = (Button) root.findViewById(R.id.confirm_the_shut_down_bt);
        mCancel.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        mCloseAppDialog = builder.create();
        mCloseAppDialog.setView(root, 0, 0, 0, 0);
        // (view,0,0,0,0)可以将白色边距消除
        mCloseAppDialog.show();
        mCloseAppDialog.setCancelable(false);
        mCloseAppDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }

                return false;
            }
        });

    }


}

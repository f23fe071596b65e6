/*
 * Shows an about screen that asks the server for the newest Android app version and offers an
 * update when the server's versionCode is higher than the installed one. onCreate posts the
 * version request tagged FIND_NEW_APPVERSION, then initView wires the version row and shows a
 * loading dialog. updateHandler later dismisses that dialog, stores the package URL and version
 * numbers from the reply, and shows or hides the new-version marker. Tapping the row repeats the
 * version comparison and either opens a non-cancelable update dialog or shows a toast saying the
 * app is current. The dialog's confirm button opens the package URL through ACTION_VIEW; both
 * dialog buttons report back to onClick.
 */
package net.ralrivel.project.megrez.function.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.AppTypeEnum;
import net.ralrivel.project.megrez.entity.AppVersionResponseEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmAlertDialog;

/**
 * 
 * ClassName: SettingAboutStudyUp <br/> 
 * Function: 关于红心。<br/> 
 * 
 */
public class SettingAboutStudyUp extends SubFragmentActivity implements View.OnClickListener{
	

	private RelativeLayout mNewVersion;
	private TextView mNewVersionTxt;
	private LoadingProgressDialog mloadingProgressDialog;
	private AlertDialog mUpdateDialog;
	private View mUpdateView;
	/**
	 * Filled only by a successful reply; until then these hold 0 and null, so a row tap compares
	 * the installed versionCode against 0.
	 */
	private int mGetVersionCode;
	private int mForceUpdate;
	private String mPackageUrl;
	private ConfirmAlertDialog mConfirmAlertDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_about_studyup);
        this.setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                View.GONE, View.GONE);
        this.setHeaderTitle("关于");
        
        Map<String,String> params = new HashMap<>();
	    params.put("appType", String.valueOf(AppTypeEnum.Android.getValue()));
	    // FIND_NEW_APPVERSION tags this request; updateHandler matches it in msg.arg1 to route the reply.
	    MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_NEW_APPVERSION, params, updateHandler, Vars.FIND_NEW_APPVERSION,new TypeToken<AppVersionResponseEntity>(){});
	    
        // handleMessage dismisses mloadingProgressDialog, so the dialog created in initView must
        // exist before any reply is handled.
        initView();
        initData();
	}
	
	
	
	/**
	 * Bound to the looper of the thread that constructs the activity; msg.arg1 carries the request
	 * tag, msg.arg2 the status (0 for success) and msg.obj the payload.
	 */
	private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every message, including failures and unknown
            // tags, before the switch runs.
            mloadingProgressDialog.dismiss();
            switch (msg.arg1) {
                // 检查新版本请求
                case Vars.FIND_NEW_APPVERSION: {
                    // A nonzero arg2 is a failure; obj is then read as a String and only a toast
                    // is shown, leaving the marker and stored version fields as they were.
                    if (msg.arg2 != 0) {
                        String source = (String) msg.obj;
                        Toast.makeText(SettingAboutStudyUp.this, "更改信息失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    AppVersionResponseEntity appVersionEntity = (AppVersionResponseEntity) msg.obj;
                    mPackageUrl = appVersionEntity.getPackageUrl();
                    mGetVersionCode = appVersionEntity.getVersionCode();
                    mForceUpdate = appVersionEntity.getForceUpdate();
                    try {
                    	
        				// Compares the server code with the installed package's versionCode:
        				// server 12 against installed 10 shows the marker, while 10 against 10
        				// hides it. A missing package only prints the trace and leaves the marker
        				// unchanged.
        				int currentVersionCode = getPackageManager().getPackageInfo(
                                "net.ralrivel.project.megrez", 0).versionCode;
        				if (mGetVersionCode > currentVersionCode) {
        					
        					mNewVersionTxt.setVisibility(View.VISIBLE);
        				}else{
        					mNewVersionTxt.setVisibility(View.GONE);
        				}
        			} catch (PackageManager.NameNotFoundException e) {
        				e.printStackTrace();
        			}
                    break;
                }
                default:
                    break;
            }
        }

    };

    private void initView(){
    	
        mNewVersion = (RelativeLayout)findViewById(R.id.new_version_arrow_rel);
        mNewVersion.setOnClickListener(this);
        
        mNewVersionTxt = (TextView)findViewById(R.id.have_new_version_txt);
        mloadingProgressDialog = new LoadingProgressDialog(SettingAboutStudyUp.this,
                this.getString(R.string.common_loading_dialog));
        mloadingProgressDialog.show();
        
    }
    
	private void initData(){

	}
	
	@Override
	public void onClick(View view){
		super.onClick(view);
		if(view.getId() == R.id.new_version_arrow_rel){
			try {
				int currentVersionCode = getPackageManager().getPackageInfo(
                        "net.ralrivel.project.megrez", 0).versionCode;
				if (mGetVersionCode > currentVersionCode) {
					this.updateAPKVersion();
				}else{
					Toast.makeText(this, "已是最新版本!", Toast.LENGTH_SHORT).show();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}else if(view.getId() == R.id.update_sure_bt){
			// Opens mPackageUrl, taken from the last successful reply, in whatever activity
			// handles ACTION_VIEW for that URI, then closes the update dialog.
			Uri uri = Uri.parse(mPackageUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
            mUpdateDialog.dismiss();
		}else if(view.getId() == R.id.update_cannel_bt){
			mUpdateDialog.dismiss();
		}
	}
	
	private void updateAPKVersion(){
		if (!isFinishing()) {
			mUpdateView = LayoutInflater.from(this).inflate(R.layout.new_version_update_dialog,
                    null);
            AlertDialog.Builder mUpdateBuilder = new AlertDialog.Builder(SettingAboutStudyUp.this);
            mUpdateDialog = mUpdateBuilder.create();
            mUpdateDialog.setView(mUpdateView, 0, 0, 0, 0);// (view,0,0,0,0)可以将白色边距消除
            mUpdateDialog.show();
            // Not cancelable, so touches outside do nothing; the key listener below still lets the
            // back key dismiss it and consumes that key.
            mUpdateDialog.setCancelable(false);
            mUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }

                    return false;
                }
            });
			// The buttons are looked up after show(), once the inflated view is installed, and
			// route their clicks to this activity's onClick by id.
			Button mSure = (Button) mUpdateDialog.findViewById(R.id.update_sure_bt);
			mSure.setOnClickListener(SettingAboutStudyUp.this);
			Button mCannel = (Button) mUpdateDialog.findViewById(R.id.update_cannel_bt);
			mCannel.setOnClickListener(SettingAboutStudyUp.this);
		}
	}

}

/*
 * Runs the second step of rebinding the account's phone number. The number arrives as the
 * "phoneNumber" intent extra, the user types the code sent to it, and the next-step button posts
 * the code, number and user id to the change-mobile URL. Replies come back on three Handlers keyed
 * by the request code in arg1, where a nonzero arg2 means failure. A 59-second countdown starts on
 * entry and again after each successful resend, and when it runs out the resend link reappears.
 * Resending posts to the send-code URL and, on success, asks the server how many codes were sent
 * today so it can show what is left of a daily five.
 */
package net.ralrivel.project.megrez.function.persionalinformation;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ConfirmCodeEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

public class BingdingValidationActivity extends SubFragmentActivity {
	private TextView mPhoneTextNumber;
	private TextView mBingdingContent;
	private EditText mValidationEt;
	private TextView mValidationtxt;
	private Button mNextStep;
	private TextView mGetPwdAgain;
	private TextView mInfoTxt;
	private ImageView mCanelValidation;
	/**
	 * Number being bound, read once from the "phoneNumber" extra in onCreate and sent with both
	 * the verify and resend requests.
	 */
	private String phoneNumberNext;
	private LoadingProgressDialog mloadingProgressDialog;
	private AlertDialog.Builder builder=null;
	private AlertDialog overTimeDialog;
	/**
	 * Count of codes sent today as returned by the server; the toast shows 5 minus this, so 2
	 * gives "3 remaining".
	 */
	private int times;
	/**
	 * Timer of the current countdown; each scheduleTimer call replaces it, and its handler cancels
	 * it once the count goes below zero.
	 */
	Timer timer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bingding_validation);
		super.setControlVisible(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,
		View.GONE);
		super.setHeaderTitle("绑定手机号");
		phoneNumberNext=getIntent().getStringExtra("phoneNumber");
		iniaView();
		iniaData();
		// The countdown starts at once because the code was already sent before this screen
		// opened, so resend stays hidden for the first minute.
		scheduleTimer();
	}
	private void iniaView(){
		mPhoneTextNumber=(TextView)findViewById(R.id.bingding_phone_number_txt);
		mValidationEt = (EditText) findViewById(R.id.bingding_validation_edittext_txt);
		mValidationtxt=(TextView)findViewById(R.id.bingding_validation_txt);
		mValidationtxt.setOnClickListener(this);
		mCanelValidation = (ImageView) findViewById(R.id.bingding_retrieve_two_cancel_edittext_validation_imbt1);
		mCanelValidation.setOnClickListener(this);
		mNextStep=(Button)findViewById(R.id.bingding_the_next_two_step_bt);
		mNextStep.setOnClickListener(this);
		mGetPwdAgain=(TextView)findViewById(R.id.bingding_get_the_password_again_btn);	
		mGetPwdAgain.setOnClickListener(this);
		mInfoTxt=(TextView)findViewById(R.id.bingding_validation_info_txt);
		mBingdingContent=(TextView)findViewById(R.id.binding_phone_content_txt);
		
	
	}
	private void iniaData(){
		mPhoneTextNumber.setText(phoneNumberNext);
		// The clear icon is shown only while the code field has focus; tapping it empties the
		// field.
		mValidationEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mCanelValidation.setVisibility(View.VISIBLE);
				} else {
					mCanelValidation.setVisibility(View.GONE);
				}
				
			}
		});
		// Renders the "code sent to this number" line with the word for code in blue and the rest
		// in black.
		mBingdingContent.setText(Html.fromHtml( "<font color='#000000'>我们已经将</font><font color='#2A95F9'>验证码</font><font color='#000000'>发送到了此手机号码"));
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.bingding_retrieve_two_cancel_edittext_validation_imbt1:
			mValidationEt.setText("");
			break;
		case R.id.bingding_the_next_two_step_bt:
			// An empty code stops here with a toast and no request, so the loading dialog is never
			// shown for it.
			if (mValidationEt.getText().toString()==null||mValidationEt.getText().toString().isEmpty()) {
				Toast.makeText(BingdingValidationActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (mValidationEt.getText().toString()!=null&&!mValidationEt.getText().toString().isEmpty()) {
				mloadingProgressDialog = new LoadingProgressDialog(BingdingValidationActivity.this,
						getString(R.string.common_loading_dialog));
				mloadingProgressDialog.show();
				Map<String, String> verfycodeParams = new HashMap<String, String>();
				if (mValidationEt.getText().toString() != null) {
					verfycodeParams.put("verifyCode",mValidationEt.getText().toString());
				} 
				if (phoneNumberNext != null) {
					verfycodeParams.put("mobile",phoneNumberNext);
				} 
				// userId is added only when the current user has one, and mobile is skipped when
				// the extra was missing.
				if(userManager.getCurrentUser().getUserId()!=null){
					verfycodeParams.put("userId",userManager.getCurrentUser().getUserId());
				}
				// The request code CHANGE_MOBILE_REQUEST must match the case in verfycodeHandler, or the reply is
				// ignored and the loading dialog stays up.
				MegrezHttpUtil.sendAsyncPostRequest(Urls.CHANGE_MOBILE_URL,
						verfycodeParams, verfycodeHandler,
						Vars.CHANGE_MOBILE_REQUEST, ConfirmCodeEntity.class);
			}
			
			

			break;
		case R.id.bingding_get_the_password_again_btn:
			// Increments a stored counter under "validationState", starting from 0 when none has
			// been saved.
			preference.save("validationState",preference.getInt("validationState",0) +1);		
			mloadingProgressDialog = new LoadingProgressDialog(BingdingValidationActivity.this,
					getString(R.string.common_loading_dialog));
			mloadingProgressDialog.show();
			Map<String, String> params = new HashMap<String, String>();
			
			if(userManager.getCurrentUser().getUserId()!=null){
				params.put("userId",userManager.getCurrentUser().getUserId());
			}
			// Unlike the verify path, mobile is put here even when null.
			params.put("mobile", phoneNumberNext);
			// The request code SEND_VERFYCODE_TO_OTHER_REQUEST is what bingDingHandler switches on.
			MegrezHttpUtil.sendAsyncPostRequest(Urls.SEND_VERIFY_CODE_RIGHT_URL, params,
					bingDingHandler, Vars.SEND_VERFYCODE_TO_OTHER_REQUEST, ConfirmCodeEntity.class);
			break;
		// The acknowledge button inside the over-time dialog is wired to this listener in
		// overTimeDialog.
		case R.id.dialog_inactive_account:
			overTimeDialog.dismiss();	
			break;
		default:
			break;
		}
	}
	/**
	 * Handles the resend reply. Code 1010 shows the server's message and 9001 opens the over-time
	 * dialog, while other failure codes only close the loading dialog. On success it starts a
	 * second request whose reply goes to handlerTimes, so the countdown is not restarted until
	 * that count comes back.
	 */
	private Handler bingDingHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mloadingProgressDialog.dismiss();
			switch (msg.arg1) {
			case Vars.SEND_VERFYCODE_TO_OTHER_REQUEST:
				if (msg.arg2 != 0) {
					if (msg.arg2 == 1010) {
						String errorMessage = (String) msg.obj;
						Toast.makeText(BingdingValidationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					}
					if (msg.arg2 == 9001) {								
						overTimeDialog();						
					}
					break;
				}
				// Code sent; ask how many codes were sent today
				Map<String, String> params = new HashMap<String, String>();
				if(userManager.getCurrentUser().getUserId()!=null){
					params.put("userId",userManager.getCurrentUser().getUserId());
				}
				params.put("mobule", phoneNumberNext);
				MegrezHttpUtil.sendAsyncPostRequest(Urls.SEND_TODAY_TIMES, params,
						handlerTimes, Vars.SEND_TODAY_TIMES, new TypeToken<Integer>(){});
				break;
				
			default:
				break;
			}
		};
	};
	/**
	 * Handles the daily-count reply. On success it stores the count, restarts the countdown and
	 * reports the codes left; on failure it shows the server's message and the resend link stays
	 * visible.
	 */
	private Handler handlerTimes = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mloadingProgressDialog.dismiss();
			switch (msg.arg1) {
			case Vars.SEND_TODAY_TIMES:
				if (msg.arg2 != 0){
					String errorMessage=(String)msg.obj;
					Toast.makeText(BingdingValidationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					break;
				}
				
				times = (Integer) msg.obj;
				scheduleTimer();
				Toast.makeText(BingdingValidationActivity.this, "为了您的账户安全，每天只能发送5次验证码，还剩"+(5-times)+"条", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}		
			
		}
	};
	/**
	 * On success the new number is saved under "loginusername" before appContext.loginOut() is
	 * called, and a toast asks the user to log in again; a failure shows the server's message.
	 */
	private Handler verfycodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mloadingProgressDialog.dismiss();
			switch (msg.arg1) {
			case Vars.CHANGE_MOBILE_REQUEST:
				if (msg.arg2 != 0) {
					String errorMessage = (String) msg.obj;
					Toast.makeText(BingdingValidationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					break;
				}
				preference.save("loginusername", phoneNumberNext);
				appContext.loginOut();
				Toast.makeText(BingdingValidationActivity.this, "您修改绑定手机号成功，请重新登录", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds a new non-cancelable dialog from dialog_over_time on each call and keeps it in
	 * overTimeDialog. Its button is routed through onClick, which dismisses the dialog held in
	 * that field.
	 */
	private void overTimeDialog(){
		View root = null;
		if (root == null) {
			root = LayoutInflater.from(this).inflate(
					R.layout.dialog_over_time, null);
			Button konw = (Button) root.findViewById(R.id.dialog_inactive_account);
			konw.setOnClickListener(this);
			builder = new AlertDialog.Builder(this);

			overTimeDialog = builder.create();
			overTimeDialog.setView(root, 0, 0, 0, 0);
			overTimeDialog.show();
			overTimeDialog.setCancelable(false);
		}
		
	}
	// Counts down from 59 once per second, then shows the resend button again
	private void scheduleTimer(){
		// This Handler is created on the main thread, so tick messages sent from the timer thread
		// update the views there. A what of 0 or more shows that number and hides resend; the
		// first negative value brings resend back and cancels the timer.
		final Handler handler=new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what>=0) {
					mValidationtxt.setText(""+msg.what);
					mInfoTxt.setVisibility(View.VISIBLE);
					mValidationtxt.setVisibility(View.VISIBLE);
					mGetPwdAgain.setVisibility(View.GONE);
				}else {
					mInfoTxt.setVisibility(View.GONE);
					mValidationtxt.setVisibility(View.GONE);
					mGetPwdAgain.setVisibility(View.VISIBLE);
					timer.cancel();
				}
			}
		};
		timer=new Timer();
		timer.schedule(new TimerTask() {
			// Ticks send 59, 58, … 0 one second apart, starting at once, then -1 at about 60
			// seconds, which ends the countdown.
			int i=59;
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=i--;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume=false;
		// Back closes the over-time dialog if one was ever created, finishes the screen and
		// consumes the key; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (overTimeDialog!=null) {
				overTimeDialog.dismiss();
			}
			finish();
			consume=true;
		}else {
			consume=super.onKeyDown(keyCode, event);
		}
		return consume;
	}
	
}

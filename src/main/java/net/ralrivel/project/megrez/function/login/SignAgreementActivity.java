/*
 * Shows an agreement that can be accepted only after a 30-second countdown, then posts the
 * acceptance and returns RESULT_OK to the caller. A Timer ticks once a second, and each tick runs
 * on the UI thread because it changes the button. The success reply arrives in agreeHandler under
 * the code given in submitAgreement.
 */
package net.ralrivel.project.megrez.function.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.CommitEntity;
import net.ralrivel.project.megrez.function.common.HttpRequester;
import net.ralrivel.project.megrez.global.ApiConstants;
import net.ralrivel.project.megrez.global.ApiUrls;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;

public class SignAgreementActivity extends SubFragmentActivity {

	private String userName;
	private Button agreeButton;
	private int countdown = 30;
	private Timer countdownTimer;

	private Handler agreeHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			// A nonzero arg2 shows the message from obj and keeps the screen open for another try.
			// Zero finishes with RESULT_OK, which LoginCjtybActivity handles under request 99.
			case 590135:
				LoadingDialog.dismiss();
				if (msg.arg2 != 0) {
					String message = (String) msg.obj;
					Toast.makeText(SignAgreementActivity.this, message, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				SignAgreementActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * Traced: ticks 1 through 30 show 29 down to 0. Tick 31 brings countdown to -1, stops the
	 * timer and enables the button, so acceptance becomes possible about 31 seconds after
	 * onCreate.
	 */
	TimerTask countdownTask = new TimerTask() {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					countdown--;
					agreeButton.setText("同意并登陆(" + countdown + "S)");
					if (countdown < 0) {
						countdownTimer.cancel();
						agreeButton.setText("同意并登陆");
						agreeButton.setTextColor(getResources().getColor(R.color.blue_1B9EFC));
						agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.homework_write_btn_bg));
						agreeButton.setEnabled(true);
					}
				}
			});
		}
	};

	private void initViews() {
		agreeButton = (Button) findViewById(R.id.sign_agreement_agree_and_login_in_btn);
		agreeButton.setText("同意并登陆(30S)");
		agreeButton.setTextColor(getResources().getColor(R.color.gray_999999));
		agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_agreement_agree_and_login_in_btn_bg));
		agreeButton.setEnabled(false);
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAgreement();
			}
		});
	}

	/**
	 * Sends only the username taken from the "userName" extra in onCreate.
	 */
	private void submitAgreement() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		HttpRequester.request(ApiUrls.SIGN_AGREEMENT, ApiConstants.API_VERSION, params,
				agreeHandler, 590135,
				CommitEntity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_agreement);
		setHeaderTitle((CharSequence) "协议页");
		setHeaderVisibility(8, 8, 8, 0, 8, 8);
		userName = getIntent().getStringExtra("userName");
		initViews();

		countdownTimer = new Timer();
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	/**
	 * Returns true for every key, so Back never closes this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
		}
		return true;
	};
}

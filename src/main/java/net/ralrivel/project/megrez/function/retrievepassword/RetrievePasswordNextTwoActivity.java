/*
 * Second step of password recovery: it takes a new password twice, checks it on the device, and
 * posts it with the phone number handed over by the previous screen. onCreate reads that number
 * from the intent before it builds the views. onClick validates the input and starts the
 * asynchronous request. The handler gets the result on the main thread, closes the loading dialog,
 * and on success saves the number as the username and logs out.
 */
package net.ralrivel.project.megrez.function.retrievepassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.UserUpdateMessageEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.StringUtil;

public class RetrievePasswordNextTwoActivity extends SubFragmentActivity implements View.OnClickListener {
	
	private EditText mNewPwd;
	private EditText mNewPwdAgain;

	private Button mFinish;

	private ImageView mCancelNewpd;
	private ImageView mCancelNewpwdAgain;

	private LoadingProgressDialog						mloadingProgressDialog;
	
	/**
	 * Phone number from the intent extra "phoneNumberNext". It is sent as the "mobile" parameter
	 * and saved as the username on success. onClick takes substring(5) of it, so it must be
	 * non-null and at least five characters long.
	 */
	private String phoneChange;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_retrieve_password_next_two);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setHeaderTitle("找回密码");
		
		phoneChange =  getIntent().getStringExtra("phoneNumberNext");

		this.iniaView();

		this.iniaData();

	}

	private void iniaView() {

		mNewPwd = (EditText) this.findViewById(R.id.enter_a_new_password);
		mNewPwdAgain = (EditText) this
				.findViewById(R.id.retrieve_three_validation_edittext_txt);
		mFinish = (Button) this.findViewById(R.id.retrieve_finish_bt);
		mFinish.setOnClickListener(this);
		mCancelNewpd = (ImageView) this.findViewById(R.id.retrieve_three_cancel_edittext_imbt);
		mCancelNewpd.setOnClickListener(this);
		mCancelNewpwdAgain = (ImageView) this.findViewById(R.id.enter_a_new_password_again_imb);
		mCancelNewpwdAgain.setOnClickListener(this);

	}

	private void iniaData() {

		// Each clear icon is shown only while its own field has focus, and is hidden again when
		// focus leaves.
		mNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean flag) {
				if (flag) {
					mCancelNewpd.setVisibility(View.VISIBLE);
				} else {
					mCancelNewpd.setVisibility(View.GONE);
				}
			}
		});

		mNewPwdAgain
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View view, boolean flag) {
						if (flag) {
							mCancelNewpwdAgain.setVisibility(View.VISIBLE);
						} else {
							mCancelNewpwdAgain.setVisibility(View.GONE);
						}
					}
				});

	}
	
	/**
	 * Receives the reply to the request started in onClick. arg1 identifies the request and arg2
	 * is zero on success; on failure, obj carries the text shown in the toast. The dialog created
	 * in onClick is dismissed first, so a message must not arrive before that dialog exists.
	 */
	private  Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mloadingProgressDialog.dismiss();
			switch (msg.arg1) {
			case Vars.UPDATE_USER_PASSWORD_BY_MOBILE_REQUEST:
				if (msg.arg2 == 0) {
						Toast.makeText(RetrievePasswordNextTwoActivity.this, "新密码设置成功",
								Toast.LENGTH_SHORT).show();
						// The phone number is stored under "username" in preference before
						// loginOut runs.
						preference.save("username", phoneChange);

						appContext.loginOut();

				} else {
					String m = (String) msg.obj;
					Toast.makeText(RetrievePasswordNextTwoActivity.this, m,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.retrieve_three_cancel_edittext_imbt:
			mNewPwd.setText("");
			break;

		case R.id.enter_a_new_password_again_imb:
			mNewPwdAgain.setText("");
			break;

		case R.id.retrieve_finish_bt:
			
			String newPwd = mNewPwd.getText().toString();
			String newPwdAgain = mNewPwdAgain.getText().toString();
			// The whole string must be 6 to 20 ASCII letters or digits: "abc123" passes, while
			// "abc12" (five characters) and "abc_123" fail.
			String patterStr = "^[0-9A-Za-z]{6,20}$";
			Pattern p = Pattern.compile(patterStr);
			Matcher m = p.matcher(newPwd);

			// 如果不符合规则 不能提交
			if (m.matches()) 
			{
				// Refuses a password equal to the phone number from its sixth character on. For
				// "12345678901", substring(5) is "678901", so that exact password is rejected.
				if (phoneChange.substring(5).equals(newPwd))
				{
	 				Toast.makeText(this, "请修改密码！！！", Toast.LENGTH_SHORT).show();
				}
				else if(StringUtil.isEmpty(newPwd) && StringUtil.isEmpty(newPwdAgain)){
					Toast.makeText(this, "还没设置验证码~", Toast.LENGTH_SHORT).show();
				}
				else if (newPwd.equals(newPwdAgain)) 
				{
					// A new dialog replaces the field on each submit, and the handler dismisses
					// whichever one was stored last.
					mloadingProgressDialog = new LoadingProgressDialog(
							RetrievePasswordNextTwoActivity.this, 
							getString(R.string.common_loading_dialog));
					mloadingProgressDialog.show();
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", phoneChange);
					params.put("password", newPwd);
					// The request id comes back as arg1 so the handler's switch can match it, and
					// the response is parsed as UserUpdateMessageEntity.
					MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_PASSWORD_BY_MOBILE_URL, params, handler,
							Vars.UPDATE_USER_PASSWORD_BY_MOBILE_REQUEST, UserUpdateMessageEntity.class);
					
				}
				else
				{
					Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				}
			} 
			else
			{
				Toast.makeText(this, "请输入6-20位字母或数字", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

}

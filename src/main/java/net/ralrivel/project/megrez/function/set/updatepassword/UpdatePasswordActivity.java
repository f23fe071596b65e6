/*
 * Runs one of two password flows, chosen by the "state" extra. For state 2, the old-password field
 * is hidden and one request sets the new password for the account named by the "phoneNumber"
 * extra. On success it saves activeState 1 and the username, then clears the current user.
 * Otherwise, a first request checks the old password, and its success reply in the Handler sends a
 * second request that sets the new one. The stored current user then gets the new password. Every
 * reply reaches one Handler, which dispatches on arg1 and treats a non-zero arg2 as failure.
 */
package net.ralrivel.project.megrez.function.set.updatepassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 修改密码
 * 
 * 未激活的账号（state 2，由登录页进入，带phoneNumber）：设置新密码同时激活账号，之后用新密码重新登录；
 * 否则先验证原密码，再修改密码。
 */
public class UpdatePasswordActivity extends SubFragmentActivity implements View.OnClickListener {

	// 请求：验证原密码
	private static final int IS_PASSWORD_RIGHT_REQUEST = 589889;
	// 请求：修改密码
	private static final int UPDATE_PASSWORD_REQUEST = 589890;
	// 请求：修改密码并激活账号
	private static final int UPDATE_PASSWORD_ANDACTIVIE_REQUEST = 589891;

	// 未激活账号的状态
	private static final int STATE_INACTIVE = 2;

	private EditText mOldPwd;
	private EditText mNewPwd;
	private EditText mNewPwdAgain;
	private Button mSure;

	/**
	 * Read once from the "state" extra with a default of 0; only the value 2 changes behaviour.
	 */
	private int state;
	private String phoneNumber;
	/**
	 * Set by submit and read later in the Handler, so both follow-up branches use the value that
	 * was validated at submit time.
	 */
	private String newPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		state = getIntent().getIntExtra("state", 0);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		setHeaderTitle(state == STATE_INACTIVE ? "激活账号" : "修改密码");
		initView();
	}

	private void initView() {
		mOldPwd = (EditText) findViewById(R.id.update_password_old_et);
		mNewPwd = (EditText) findViewById(R.id.update_password_new_et);
		mNewPwdAgain = (EditText) findViewById(R.id.update_password_again_et);
		mSure = (Button) findViewById(R.id.update_password_sure_bt);
		mSure.setOnClickListener(this);
		// 激活账号时不需要原密码
		if (state == STATE_INACTIVE) {
			mOldPwd.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any failure ends the chain: the dialog is closed and the server's message from obj
			// is shown.
			if (msg.arg2 != 0) {
				LoadingProgressDialog.cancelLoadingDialog();
				Toast.makeText(UpdatePasswordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.arg1) {
			// The loading dialog stays open in this branch because a second request follows.
			case IS_PASSWORD_RIGHT_REQUEST:
				// 原密码正确，修改密码
				Map<String, String> params = new HashMap<String, String>();
				// This path needs a current user, and it is reached only when state is not 2, the
				// same condition under which submit read the user id.
				params.put("userId", userManager.getCurrentUser().getUserId());
				params.put("password", newPwd);
				MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_PASSWORD_URL, params, handler,
						UPDATE_PASSWORD_REQUEST, new TypeToken<User>() {
						});
				break;
			case UPDATE_PASSWORD_REQUEST:
				LoadingProgressDialog.cancelLoadingDialog();
				// 记住新密码，后台验证登录时使用
				User user = userManager.getCurrentUser();
				// Keeps the locally stored password in step with the password just set on the
				// server.
				user.setPassword(newPwd);
				userManager.setCurrentUser(user);
				Toast.makeText(UpdatePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case UPDATE_PASSWORD_ANDACTIVIE_REQUEST:
				LoadingProgressDialog.cancelLoadingDialog();
				// 登录页在下次登录成功时提示"账号激活成功"
				preference.save("activeState", 1);
				preference.save("username", phoneNumber);
				// 未激活时保存的用户作废，用新密码重新登录
				userManager.setCurrentUser(null);
				Toast.makeText(UpdatePasswordActivity.this, "新密码设置成功，请重新登录", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.update_password_sure_bt) {
			submit();
		}
	}

	private void submit() {
		String oldPwd = mOldPwd.getText().toString();
		newPwd = mNewPwd.getText().toString();
		String newPwdAgain = mNewPwdAgain.getText().toString();
		// The old password is required only outside activation, since the field is hidden in that
		// mode.
		if (state != STATE_INACTIVE && oldPwd.length() == 0) {
			Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Allows 6 to 20 ASCII letters or digits. For example, "abc12" fails at length 5 and
		// "abc_123" fails on the underscore.
		if (!Pattern.matches("^[0-9A-Za-z]{6,20}$", newPwd)) {
			Toast.makeText(this, "请输入6-20位字母或数字", Toast.LENGTH_SHORT).show();
			return;
		}
		// This check comes after the pattern check, so the mismatch message appears only for a new
		// password that is otherwise valid.
		if (!newPwd.equals(newPwdAgain)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shown before sending; every Handler branch that ends the flow, whether by failure or
		// success, closes it.
		LoadingProgressDialog.showLoadingProgressDialog(this, getString(R.string.common_loading_dialog));
		Map<String, String> params = new HashMap<String, String>();
		if (state == STATE_INACTIVE) {
			params.put("loginUsername", phoneNumber);
			params.put("password", newPwd);
			MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_PASSWORD_ANDACTIVIE_URL, params, handler,
					UPDATE_PASSWORD_ANDACTIVIE_REQUEST, new TypeToken<User>() {
					});
		} else {
			params.put("userId", userManager.getCurrentUser().getUserId());
			params.put("password", oldPwd);
			// The check reply is parsed as CommonEntity, and the Handler looks only at its arg1
			// and arg2.
			MegrezHttpUtil.sendAsyncPostRequest(Urls.IS_PASSWORD_RIGHT, params, handler,
					IS_PASSWORD_RIGHT_REQUEST, CommonEntity.class);
		}
	}
}

/*
 * Login help screen with the log_in_to_help header and an underlined link that opens password
 * recovery, passing on the phone number received from the login screen.
 */
package net.ralrivel.project.megrez.function.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.retrievepassword.RetrievePasswordActviity;

public class PromptLoginActivity extends SubFragmentActivity implements View.OnClickListener {

	private TextView mRetrieve;
	private String phoneNumber;//用户输入的电话号码
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_prompt);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setHeaderTitle(R.string.log_in_to_help);
		// This is null when the caller sent no phoneNumber extra, and it is passed on unchanged.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		iniaView();
	}
	private void iniaView() {
		mRetrieve = ((TextView) findViewById(R.id.login_help_retrieve_txt));
		mRetrieve.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mRetrieve.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; only the recovery link is handled here.
		super.onClick(v);
		int id = v.getId();
		if(id == R.id.login_help_retrieve_txt){//找回密码
			Intent intent = new Intent(this,RetrievePasswordActviity.class);
			intent.putExtra("phoneNumber", phoneNumber);
			startActivity(intent);
		}
	}

	/**
	 * Nothing is loaded on this screen, so there is nothing to reload.
	 */
	@Override
	protected void reloadData() {
	}

}

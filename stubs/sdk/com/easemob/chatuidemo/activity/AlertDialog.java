// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): its alert screen, started as an
// Activity. It shows the extra "msg"; OK answers RESULT_OK and finishes; a cancel button (answering
// RESULT_CANCELED) shows when the extra "cancel" is true.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView messageView = (TextView) findViewById(R.id.alert_dialog_message);
		messageView.setText(getIntent().getStringExtra("msg"));
		Button okButton = (Button) findViewById(R.id.alert_dialog_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		Button cancelButton = (Button) findViewById(R.id.alert_dialog_cancel);
		if (getIntent().getBooleanExtra("cancel", false)) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}
	}
}

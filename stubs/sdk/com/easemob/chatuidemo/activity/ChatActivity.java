// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): its chat screen, of which the app
// only reads the open instance and the user chatted with (the app's own chat screen is
// net.ralrivel.project.megrez.function.chat.ChatActivity). Nothing in the app starts it.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;

public class ChatActivity extends Activity {

	/** the open chat screen, or null */
	public static ChatActivity activityInstance;

	private String toChatUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		toChatUsername = getIntent().getStringExtra("userId");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	public String getToChatUsername() {
		return toChatUsername;
	}
}

// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): its group list screen, of which the
// app only reads the open instance and calls onResume (to refresh it). Nothing in the app starts it.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;

public class GroupsActivity extends Activity {

	/** the open group list screen, or null */
	public static GroupsActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}

/*
 * Relays a notice notification tap. It reads the notice and a target activity name from its own
 * intent, marks the intent as coming from a notification, and sends the same intent on to the
 * named activity. With no logged-in user it goes to the splash screen instead, and this activity
 * then finishes.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.Intent;
import android.os.Bundle;

import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.global.AppContext;

public class NoticeRedirectActivity extends BaseActivity {

	AppContext appContext = AppContext.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		NoticeCmdEntity notice = (NoticeCmdEntity)intent.getExtras().getSerializable("notice");
		String startActivityName = intent.getExtras().getString(
				"startActivityName");
		intent.putExtra("notice", notice);
		intent.putExtra("isNotify", true);
		if (userManager.getCurrentUser() == null) {
			intent.setClass(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The splash screen gets the same extras plus isNotice.
			intent.putExtra("isNotice", true);
		} else {
			intent.setClassName(this, startActivityName);
		}

		startActivity(intent);

		finish();
	}
}

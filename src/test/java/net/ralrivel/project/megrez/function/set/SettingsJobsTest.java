package net.ralrivel.project.megrez.function.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chatuidemo.DemoHXSDKHelper;

import net.ralrivel.project.megrez.function.persionalinformation.PersionalInformationActivity;
import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.stubs.device.DeviceSession;
import net.ralrivel.project.stubs.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings and profile issue's jobs, driven through the start harness as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private static final String SPLASH = "net.ralrivel.project.megrez.function.main.SplashActivity";

	private DeviceSession session = new DeviceSession();

	@Before
	public void freshStart() {
		UserManager.getInstance().setCurrentUser(null);
		ActivityManager.getInstance().finishAllActivity();
		DemoHXSDKHelper.getInstance(RuntimeEnvironment.getApplication()).setHXId(null);
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	private String logIn(String mobile) {
		session.open(SPLASH);
		session.run("menu");
		session.run("click 通讯录");
		session.run("type phoneNumber " + mobile);
		session.run("type user_pwd 123456");
		return session.run("click user_login_bt");
	}

	/** Starts a screen from the top one, as the app's own entries do with startActivity. */
	private String start(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(session.top(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		session.top().startActivity(intent);
		return session.run("screen");
	}

	@Test
	public void myProfile() {
		logIn("13800000001");
		System.out.println(start(PersionalInformationActivity.class));
		for (String c : new String[] { "click nickname_information_txt", "type persional_information_update_nickname_et 明明", "click update_nickname_sure_bt",
				"click signature_information_txt", "type persional_information_update_signal_et 天天向上", "click update_signal_sure_bt",
				"click sex_information_txt", "click persional_information_woman_rb", "click persional_information_sex_sure_bt",
				"click marriage_information_txt", "click persional_information_marragefinish_rb", "click persional_information_marrage_sure_bt",
				"click region_information_txt", "item professional_sp 3", "click professional_sure_bt",
				"click area_information_txt", "click 北京市", "click 北京市", "click 海淀区",
				"click birthday_information_txt", "type 1998 1999", "click 设置",
				"click personal_information_picture_img_rel", "click 拍照", "result OK", "click crop_image_sure_bt",
				"click personal_information_picture_img_rel", "click 从相册选择", "result OK", "click crop_image_sure_bt",
				"back" }) {
			System.out.println("> " + c);
			System.out.println(session.run(c));
		}
		System.out.println(start(PersionalInformationActivity.class));
	}
}

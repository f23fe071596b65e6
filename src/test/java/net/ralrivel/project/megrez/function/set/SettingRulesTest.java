package net.ralrivel.project.megrez.function.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;

import net.ralrivel.project.megrez.dictionary.GenderEnum;
import net.ralrivel.project.megrez.dictionary.MarrageEnum;
import net.ralrivel.project.megrez.dictionary.ProfessionalEnum;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.PreferenceService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the settings and profile jobs rest on: the switches' per-user keys and defaults, and the
 * dictionaries that turn the profile's values and the dialogs' labels into each other.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

	private static void logInAs(String userId) {
		UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"userId\":\"" + userId + "\"}", User.class));
	}

	@After
	public void noUser() {
		UserManager.getInstance().setCurrentUser(null);
	}

	@Test
	public void switchesAreOnByDefaultAndKeptPerUser() {
		PreferenceService preference = AppContext.getInstance().getPreference();
		int notice = ToggleButtonTypeEnum.NoticeMessage.getValue();
		logInAs("u1");
		assertTrue(AppContext.getInstance().getSettingState(notice));
		AppContext.getInstance().changeSettingState(notice, false);
		assertFalse(preference.getBoolean("noticeMessageu1", true));

		logInAs("u2");
		assertTrue(AppContext.getInstance().getSettingState(notice));
		assertTrue(AppContext.getInstance().getSettingState(ToggleButtonTypeEnum.FriendsValidation.getValue()));
		logInAs("u1");
		assertFalse(AppContext.getInstance().getSettingState(notice));
	}

	@Test
	public void profileValuesAndDialogLabels() {
		// The radio buttons' texts go to the server as values; the server's values come back as labels.
		assertEquals(2, GenderEnum.parse("女").getValue());
		assertEquals(3, GenderEnum.parse("保密").getValue());
		assertEquals("男", GenderEnum.parse(1).getLabel());
		assertNull(GenderEnum.parse("其他"));
		assertEquals(1, MarrageEnum.parse("未婚").getValue());
		assertEquals("已婚", MarrageEnum.parse(2).getLabel());
		assertEquals(3, MarrageEnum.parse("保密").getValue());
		// The spinner sends its position + 1.
		assertEquals("计算机/互联网/通信/电子", ProfessionalEnum.parse(1).getLabel());
		assertEquals("制药/医疗", ProfessionalEnum.parse(4).getLabel());
		assertEquals("政府/非盈利机构/其他", ProfessionalEnum.parse(9).getLabel());
	}

	@Test
	public void savedLoginInfoIsReadBackIntoALoggedOutInstance() {
		Context context = RuntimeEnvironment.getApplication();
		UserInfoObject.Logout(context);
		UserInfoObject user = new UserInfoObject();
		user.setUid("u1001");
		user.setLogin(true);
		UserInfoObject.setUserInfoObject(context, user);
		UserInfoObject.saveLoginInfo(context);
		// as after a restart: the instance is logged out and empty, the stored login is there
		UserInfoObject.setUserInfoObject(context, new UserInfoObject());

		assertTrue(UserInfoObject.CheckIsLogin(context));
		assertEquals("u1001", UserInfoObject.GetInstance(context).getUid());
		UserInfoObject.Logout(context);
	}
}

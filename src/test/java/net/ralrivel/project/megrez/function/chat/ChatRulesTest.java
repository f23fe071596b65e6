/*
 * Checks three rules the chat jobs rely on: a repeated friend request is stored once, the chat
 * notification text is built from sender and content, and contacts are ordered by initial letter.
 * The first test logs a user in through DeviceSession and calls the contact listener directly; the
 * other two call static methods without starting the app.
 */
package net.ralrivel.project.megrez.function.chat;

import static org.junit.Assert.assertEquals;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.entity.MessageCmdEntity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.stubs.device.DeviceSession;
import net.ralrivel.project.stubs.server.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the contacts and chat jobs rest on: invite bookkeeping, the chat notification's text, contacts by letter.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/** A friend request that comes again (as it does at each login until answered) replaces the one kept. */
	@Test
	public void repeatedFriendRequestIsKeptOnceWithTheLatestReason() {
		DeviceSession.forgetApp();
		DeviceSession session = new DeviceSession();
		session.open("net.ralrivel.project.megrez.function.main.SplashActivity");
		session.logIn("13800000003", "123456");
		// The listener is an inner class of the app instance and is called here directly, without
		// the IM connection.
		AppContext.MyContactListener listener = AppContext.getInstance().new MyContactListener();
		listener.onContactInvited("chenjing", "第一次");
		listener.onContactInvited("chenjing", "第二次");
		session.run("screen");
		List<String> kept = new ArrayList<String>();
		for (InviteMessage m : new InviteMessgeDao(RuntimeEnvironment.getApplication()).getMessagesList()) {
			// Only rows from this requester are kept; the single expected entry holds the latest
			// reason, the looked-up real name and the invited status.
			if (m.getFrom().equals("chenjing")) {
				kept.add(m.getReason() + " " + m.getRealName() + " " + m.getStatus());
			}
		}
		assertEquals(Arrays.asList("第二次 陈静 BEINVITEED"), kept);
	}

	@Test
	public void chatNotificationNamesTheSenderAndTheText() {
		// The expected texts are the Chinese ones, so the default locale is fixed first.
		Locale.setDefault(Locale.CHINA);
		new NotifationManager();
		MessageCmdEntity text = new MessageCmdEntity();
		text.setChatType(1);
		text.setUsername("zhangxm");
		text.setType(EMMessage.Type.TXT);
		text.setTxtContent("李老师好");
		// A text message gives sender name, a space and the content; an image gives the sender
		// name and a fixed phrase.
		assertEquals("zhangxm 李老师好", NotifationManager.getMessageNotifyText(text));
		text.setType(EMMessage.Type.IMAGE);
		assertEquals("zhangxm 发来一张图片", NotifationManager.getMessageNotifyText(text));
	}

	@Test
	public void contactsAreSortedByLetterWithOthersLast() {
		List<User> users = new ArrayList<User>();
		// Headers are added out of order, with "#" in the middle.
		for (String header : new String[] { "W", "#", "L", "A" }) {
			User u = new User();
			u.setUsername("u" + header);
			u.setHeader(header);
			users.add(u);
		}
		// This entry has no header, and the expected four headers show the sort leaves it out and
		// puts "#" last.
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		users.add(newFriends);
		List<String> order = new ArrayList<String>();
		for (User u : ContactListFragment.sortContacts(users)) {
			order.add(u.getHeader());
		}
		assertEquals(Arrays.asList("A", "L", "W", "#"), order);
	}
}

// Stand-in for the EaseMob IM SDK 2.x: the IM cloud itself, kept in memory in this process and shared by
// EMChatManager, EMContactManager and EMGroupManager (one static state, lost when the process ends).
// Every user name is an account (made on first use); all accounts share the one password PASSWORD.
// It keeps each account's contacts, black list, unanswered friend requests, conversations, and what is
// waiting for the account: offline messages and contact / group events.
// Only one user is logged in at a time (this process is one phone). Something for the logged-in user is
// handed to the listeners at once, on the main thread, once the app has said it is ready to receive
// (HXSDKHelper.notifyForRecevingEvents); anything else waits in the account and is handed over when its
// user is next logged in and ready. Unanswered friend requests are handed over again at each such time.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EMCloud {

	/** The one IM password of every account: the literal the app passes to login. */
	static final String PASSWORD = "HX_PASSWORD_PLACEHOLDER";

	private static class Account {
		String nick;
		List<String> contacts = new ArrayList<String>();
		List<String> blackList = new ArrayList<String>();
		/** friend requests to this user not yet answered: from -> reason */
		Map<String, String> invitations = new LinkedHashMap<String, String>();
		/** conversation id (the other user, or the group id) -> its messages */
		Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
		List<EMMessage> offlineMessages = new ArrayList<EMMessage>();
		List<Runnable> offlineEvents = new ArrayList<Runnable>();
	}

	private static Map<String, Account> accounts = new HashMap<String, Account>();
	private static Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private static String currentUser;
	private static boolean receiving;

	private EMCloud() {
	}

	private static Account account(String username) {
		Account account = accounts.get(username);
		if (account == null) {
			account = new Account();
			accounts.put(username, account);
		}
		return account;
	}

	static void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** The logged-in user; throws when nobody is logged in. */
	static synchronized String requireUser() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		return currentUser;
	}

	static synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	/* ---------------- session ---------------- */

	static synchronized void login(String username) {
		account(username);
		currentUser = username;
		receiving = false;
	}

	/** @return whether somebody was logged in */
	static synchronized boolean logout() {
		boolean wasLoggedIn = currentUser != null;
		currentUser = null;
		receiving = false;
		return wasLoggedIn;
	}

	/** The app is ready: hand over everything that waits for the logged-in user. */
	static synchronized void startReceiving() {
		if (currentUser == null || receiving) {
			return;
		}
		receiving = true;
		Account account = account(currentUser);
		// messages that waited on the server are pushed once the client is ready, each as a new message
		for (final EMMessage message : account.offlineMessages) {
			postEvent(message.getType() == EMMessage.Type.CMD ? EMNotifierEvent.Event.EventNewCMDMessage
					: EMNotifierEvent.Event.EventNewMessage, message);
		}
		account.offlineMessages.clear();
		for (Map.Entry<String, String> invitation : account.invitations.entrySet()) {
			final String from = invitation.getKey();
			final String reason = invitation.getValue();
			postToMain(new Runnable() {
				public void run() {
					EMContactManager.getInstance().fireContactInvited(from, reason);
				}
			});
		}
		for (Runnable event : account.offlineEvents) {
			postToMain(event);
		}
		account.offlineEvents.clear();
	}

	private static void postEvent(final EMNotifierEvent.Event event, final Object data) {
		postToMain(new Runnable() {
			public void run() {
				EMChatManager.getInstance().fireEvent(new EMNotifierEvent(event, data));
			}
		});
	}

	/** Hands a contact or group event to the user now, or keeps it until the user is back. */
	private static void toUser(String username, Runnable event) {
		if (username.equals(currentUser) && receiving) {
			postToMain(event);
		} else {
			account(username).offlineEvents.add(event);
		}
	}

	static synchronized void setNick(String username, String nick) {
		account(username).nick = nick;
	}

	/* ---------------- messages ---------------- */

	/** Keeps the message for the receiver and hands it over now or at the receiver's next login. */
	static synchronized void deliver(String receiver, EMMessage message) {
		Account account = account(receiver);
		if (account.blackList.contains(message.getFrom())) {
			return;
		}
		if (message.getType() != EMMessage.Type.CMD) {
			String conversationId = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
			conversation(receiver, conversationId).addMessage(message, true);
		}
		if (receiver.equals(currentUser) && receiving) {
			postEvent(message.getType() == EMMessage.Type.CMD ? EMNotifierEvent.Event.EventNewCMDMessage
					: EMNotifierEvent.Event.EventNewMessage, message);
		} else {
			account.offlineMessages.add(message);
		}
	}

	/** The user's conversation with this id, made empty when there is none yet. */
	static synchronized EMConversation conversation(String username, String conversationId) {
		Account account = account(username);
		EMConversation conversation = account.conversations.get(conversationId);
		if (conversation == null) {
			conversation = new EMConversation(conversationId);
			account.conversations.put(conversationId, conversation);
		}
		return conversation;
	}

	static synchronized List<EMConversation> getConversations(String username) {
		return new ArrayList<EMConversation>(account(username).conversations.values());
	}

	/**
	 * A message sent by the logged-in user: kept in the sender's conversation (read) and delivered to the
	 * other user, or to every other member of the group.
	 */
	static synchronized void send(EMMessage message) throws EaseMobException {
		String sender = requireUser();
		message.setFrom(sender);
		conversation(sender, message.getTo()).addMessage(message, false);
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			deliver(message.getTo(), message);
		} else {
			for (String member : getGroup(message.getTo()).getMembers()) {
				if (!member.equals(sender)) {
					deliver(member, message);
				}
			}
		}
	}

	/* ---------------- contacts ---------------- */

	static synchronized List<String> getContacts(String username) {
		return new ArrayList<String>(account(username).contacts);
	}

	static synchronized List<String> getBlackList(String username) {
		return new ArrayList<String>(account(username).blackList);
	}

	static synchronized void setBlackList(String username, List<String> blackList) {
		account(username).blackList = new ArrayList<String>(blackList);
	}

	/** A friend request: handed to the other user's contact listener now, or at each of their logins until answered. */
	static synchronized void invite(final String from, final String to, final String reason) throws EaseMobException {
		if (from.equals(to)) {
			throw new EaseMobException("can not add yourself");
		}
		account(to).invitations.put(from, reason);
		if (to.equals(currentUser) && receiving) {
			postToMain(new Runnable() {
				public void run() {
					EMContactManager.getInstance().fireContactInvited(from, reason);
				}
			});
		}
	}

	static synchronized void acceptInvitation(final String username, final String from) {
		account(username).invitations.remove(from);
		Account me = account(username);
		Account other = account(from);
		if (!me.contacts.contains(from)) {
			me.contacts.add(from);
		}
		if (!other.contacts.contains(username)) {
			other.contacts.add(username);
		}
		toUser(from, new Runnable() {
			public void run() {
				EMContactManager.getInstance().fireContactAgreed(username);
				EMContactManager.getInstance().fireContactAdded(username);
			}
		});
		toUser(username, new Runnable() {
			public void run() {
				EMContactManager.getInstance().fireContactAdded(from);
			}
		});
	}

	static synchronized void refuseInvitation(final String username, String from) {
		account(username).invitations.remove(from);
		toUser(from, new Runnable() {
			public void run() {
				EMContactManager.getInstance().fireContactRefused(username);
			}
		});
	}

	static synchronized void deleteContact(final String username, String contact) {
		account(username).contacts.remove(contact);
		account(contact).contacts.remove(username);
		toUser(contact, new Runnable() {
			public void run() {
				EMContactManager.getInstance().fireContactDeleted(username);
			}
		});
	}

	/* ---------------- groups ---------------- */

	static synchronized EMGroup createGroup(final String owner, String name, String[] members) {
		long id = System.currentTimeMillis();
		while (groups.containsKey(String.valueOf(id))) {
			id++;
		}
		final EMGroup group = new EMGroup(String.valueOf(id), name);
		group.addMember(owner);
		groups.put(group.getGroupId(), group);
		if (members != null) {
			for (String member : members) {
				group.addMember(member);
				toUser(member, new Runnable() {
					public void run() {
						EMGroupManager.getInstance().fireInvitationReceived(group.getGroupId(), group.getGroupName(), owner);
					}
				});
			}
		}
		return group.copy();
	}

	/**
	 * The IM server's group with this id gets these members (the group is made when there is none). With notify,
	 * each new member hears onInvitationReceived from the owner (the first member), now or at the next login.
	 */
	static synchronized void putGroup(String groupId, String name, List<String> members, boolean notify) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId, name);
			groups.put(groupId, group);
		}
		final EMGroup g = group;
		for (String member : members) {
			if (!g.getMembers().contains(member)) {
				g.addMember(member);
				final String owner = g.getMembers().get(0);
				if (notify && !member.equals(owner)) {
					toUser(member, new Runnable() {
						public void run() {
							EMGroupManager.getInstance().fireInvitationReceived(g.getGroupId(), g.getGroupName(), owner);
						}
					});
				}
			}
		}
	}

	static synchronized EMGroup getGroup(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group " + groupId + " not found");
		}
		return group.copy();
	}

	static synchronized List<EMGroup> getGroupsOf(String username) {
		List<EMGroup> result = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(username)) {
				result.add(group.copy());
			}
		}
		return result;
	}
}

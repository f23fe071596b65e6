// Stand-in for the EaseMob IM SDK 2.x: the chat manager (login, connection and message listeners,
// messages, friend-request answers), over the in-process IM cloud EMCloud.
//
// login(user, password, callback) logs in any user name with the one password the app uses
// ("HX_PASSWORD_PLACEHOLDER"); a wrong password answers onError(EMError.INVALID_PASSWORD, ..). The callback
// comes from a worker thread. Connection listeners hear onConnected on login (and at once when added while
// a user is logged in); a logout asked for by the app is no disconnection, so they hear nothing then. Listener calls are made on
// the main thread. The logged-in user's conversations (getConversation, getAllConversations, unread counts)
// are kept by EMCloud; sendMessage delivers a message made with EMMessage.createSendMessage.
//
// Entry for the backend stand-in (stubs/server), which plays the school server's part of pushing
// pass-through messages:
//     EMChatManager.getInstance().pushCmdMessage(String from, String to, String action, Map<String, String> attributes)
// builds an EMMessage of Type.CMD with CmdMessageBody(action) and the attributes (read with
// getStringAttribute) and delivers it to user "to": at once as EventNewCMDMessage when "to" is logged in
// and ready, otherwise at that user's next login.
//
// Entry for the start harness (stubs/device), whose tests each start a new app in one process:
//     EMChatManager.getInstance().forgetListeners()
// drops every connection, event, group change and contact listener that earlier apps added, as a new phone has none.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	private List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

	private Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				if (!EMCloud.PASSWORD.equals(password)) {
					callback.onError(EMError.INVALID_PASSWORD, "invalid user name or password");
					return;
				}
				EMCloud.login(username);
				// listeners added from here on hear onConnected when they are added
				for (EMConnectionListener listener : connectionListeners) {
					postConnected(listener);
				}
				callback.onSuccess();
			}
		}.start();
	}

	public void logout() {
		if (EMCloud.logout()) {
			EMGroupManager.getInstance().clearLocalGroups();
		}
	}

	/** The app is ready to receive: messages and events kept for the logged-in user are handed over. */
	public void readyToReceive() {
		EMCloud.startReceiving();
	}

	public boolean updateCurrentUserNick(String nick) {
		try {
			EMCloud.setNick(EMCloud.requireUser(), nick);
			return true;
		} catch (EaseMobException e) {
			return false;
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
		if (EMCloud.isLoggedIn()) {
			postConnected(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	private void postConnected(final EMConnectionListener listener) {
		EMCloud.postToMain(new Runnable() {
			public void run() {
				listener.onConnected();
			}
		});
	}

	/** Registers the listener for these events; registering it again replaces its events. */
	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	void fireEvent(EMNotifierEvent event) {
		List<EMEventListener> listeners = new ArrayList<EMEventListener>();
		synchronized (this) {
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
				if (entry.getValue().contains(event.getEvent())) {
					listeners.add(entry.getKey());
				}
			}
		}
		for (EMEventListener listener : listeners) {
			listener.onEvent(event);
		}
	}

	/** The conversations are kept in memory by the IM cloud; there is nothing to load. */
	public void loadAllConversations() {
	}

	/** Keeps the message in the logged-in user's conversation and hands it to that user's listeners. */
	public void saveMessage(EMMessage message) {
		try {
			EMCloud.deliver(EMCloud.requireUser(), message);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/** The logged-in user's conversation with this user (or group id); an empty one when there is none. */
	public EMConversation getConversation(String username) {
		try {
			return EMCloud.conversation(EMCloud.requireUser(), username);
		} catch (EaseMobException e) {
			return new EMConversation(username);
		}
	}

	/** The logged-in user's conversations by user name (or group id). */
	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
		try {
			for (EMConversation conversation : EMCloud.getConversations(EMCloud.requireUser())) {
				conversations.put(conversation.getUserName(), conversation);
			}
		} catch (EaseMobException e) {
		}
		return conversations;
	}

	/** How many messages of all conversations the logged-in user has not read. */
	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Sends a message made with EMMessage.createSendMessage; the callback comes from a worker thread. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					EMCloud.send(message);
				} catch (EaseMobException e) {
					callback.onError(EMError.GENERAL_ERROR, e.getMessage());
					return;
				}
				callback.onSuccess();
			}
		}.start();
	}

	/** This stand-in has no silent messages. */
	public boolean isSlientMessage(EMMessage message) {
		return false;
	}

	public void acceptInvitation(String username) throws EaseMobException {
		EMCloud.acceptInvitation(EMCloud.requireUser(), username);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		EMCloud.refuseInvitation(EMCloud.requireUser(), username);
	}

	/** Entry for the start harness: forget every app's listeners (see the class comment). */
	public synchronized void forgetListeners() {
		connectionListeners.clear();
		eventListeners.clear();
		EMGroupManager.getInstance().forgetListeners();
		EMContactManager.getInstance().setContactListener(null);
	}

	/** Entry for the backend stand-in: push a CMD message to a user (see the class comment). */
	public void pushCmdMessage(String from, String to, String action, Map<String, String> attributes) {
		EMMessage message = new EMMessage(EMMessage.Type.CMD);
		message.setChatType(EMMessage.ChatType.Chat);
		message.setFrom(from);
		message.setTo(to);
		message.setMsgId(UUID.randomUUID().toString());
		message.addBody(new CmdMessageBody(action));
		if (attributes != null) {
			for (Map.Entry<String, String> attribute : attributes.entrySet()) {
				message.setAttribute(attribute.getKey(), attribute.getValue());
			}
		}
		EMCloud.deliver(to, message);
	}
}

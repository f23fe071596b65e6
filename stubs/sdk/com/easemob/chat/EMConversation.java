// Stand-in for the EaseMob IM SDK 2.x: one conversation of the logged-in user (with another user, or a
// group), kept by the in-process IM cloud EMCloud: its messages, oldest first, and how many of them the
// user has not read yet (messages received since the last resetUnreadMsgCount).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private String username;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String username) {
		this.username = username;
	}

	/** The other user's name, or the group id. */
	public String getUserName() {
		return username;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	synchronized void addMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
	}
}

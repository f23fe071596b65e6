// Stand-in for the EaseMob IM SDK 2.x: the contact manager (friend requests, contacts, black list) over the
// in-process IM cloud EMCloud. Its listener is called on the main thread; a change for a user who is not
// logged in waits in the cloud until that user's next login (see EMCloud).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static EMContactManager instance = new EMContactManager();

	private EMContactListener contactListener;

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	/** Sends a friend request with a reason; the other user hears onContactInvited (now or at their next login). */
	public void addContact(String username, String reason) throws EaseMobException {
		EMCloud.invite(EMCloud.requireUser(), username, reason);
	}

	/** Removes the contact on both sides; the other user hears onContactDeleted. */
	public void deleteContact(String username) throws EaseMobException {
		EMCloud.deleteContact(EMCloud.requireUser(), username);
	}

	/** The logged-in user's contacts, as the IM server keeps them. */
	public List<String> getContactUserNames() throws EaseMobException {
		return EMCloud.getContacts(EMCloud.requireUser());
	}

	/** The logged-in user's black list, as the IM server keeps it. */
	public List<String> getBlackListUsernames() throws EaseMobException {
		return EMCloud.getBlackList(EMCloud.requireUser());
	}

	/** Keeps the logged-in user's black list: messages from these users are not delivered. */
	public void saveBlackList(List<String> blackList) {
		try {
			EMCloud.setBlackList(EMCloud.requireUser(), blackList);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	void fireContactInvited(String username, String reason) {
		if (contactListener != null) {
			contactListener.onContactInvited(username, reason);
		}
	}

	void fireContactAgreed(String username) {
		if (contactListener != null) {
			contactListener.onContactAgreed(username);
		}
	}

	void fireContactRefused(String username) {
		if (contactListener != null) {
			contactListener.onContactRefused(username);
		}
	}

	void fireContactAdded(String username) {
		if (contactListener != null) {
			List<String> usernames = new ArrayList<String>();
			usernames.add(username);
			contactListener.onContactAdded(usernames);
		}
	}

	void fireContactDeleted(String username) {
		if (contactListener != null) {
			List<String> usernames = new ArrayList<String>();
			usernames.add(username);
			contactListener.onContactDeleted(usernames);
		}
	}
}

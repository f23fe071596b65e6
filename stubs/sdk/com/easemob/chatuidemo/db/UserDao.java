// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): the contacts table (in DemoDBManager).
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

public class UserDao {

	public UserDao(Context context) {
	}

	/** Replaces all stored contacts with these. */
	public void saveContactList(List<User> contactList) {
		DemoDBManager.getInstance().saveContactList(contactList);
	}

	public void saveContact(User user) {
		DemoDBManager.getInstance().saveContact(user);
	}

	public void deleteContact(String username) {
		DemoDBManager.getInstance().deleteContact(username);
	}
}

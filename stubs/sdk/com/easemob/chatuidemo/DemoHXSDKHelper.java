// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): the app's IM helper.
// getInstance(Context) makes the one instance and initialises the IM SDK the first time (nothing else in the
// app does). It keeps the logged-in user's contacts in memory (loaded from UserDao's table when first asked).
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {

	/** username -> contact, plus the "item_new_friends" entry the app adds */
	private Map<String, User> contactList;

	private UserProfileManager userProManager;

	public static synchronized DemoHXSDKHelper getInstance(Context context) {
		if (getInstance() == null) {
			new DemoHXSDKHelper().onInit(context.getApplicationContext());
		}
		return (DemoHXSDKHelper) getInstance();
	}

	@Override
	protected HXSDKModel createModel() {
		return new HXSDKModel();
	}

	/** The logged-in IM user name. */
	public String getUserName() {
		return getHXId();
	}

	public synchronized Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = DemoDBManager.getInstance().getContactList();
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}

	/** This stand-in keeps no list of open chat screens: nothing to clear. */
	public void clearActivity() {
	}

	@Override
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setContactList(null);
		super.logout(unbindDeviceToken, callback);
	}
}

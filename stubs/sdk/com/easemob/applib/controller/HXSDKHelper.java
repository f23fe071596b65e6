// Stand-in for the EaseMob demo module's applib: the helper over the IM SDK (the one instance, the IM
// account, logout, the sync state of groups / contacts / black list). The app's subclass is
// com.easemob.chatuidemo.DemoHXSDKHelper, whose getInstance(Context) makes and initialises the instance.
// The asyncFetch* methods ask the IM cloud on a worker thread and call back from that thread.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

public abstract class HXSDKHelper {

	private static HXSDKHelper me;

	protected Context appContext;

	private HXSDKModel model;

	private HXNotifier notifier;

	private String hxId;

	private String password;

	private boolean isGroupsSyncedWithServer;

	private boolean isContactsSyncedWithServer;

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Initialises the helper once and makes it the one instance.
	 */
	protected synchronized void onInit(Context context) {
		// A second call is not refused: it replaces the model, notifier and instance, where the
		// SDK's helper returns early.
		appContext = context;
		model = createModel();
		notifier = new HXNotifier();
		me = this;
	}

	protected abstract HXSDKModel createModel();

	public Context getAppContext() {
		return appContext;
	}

	public HXSDKModel getModel() {
		return model;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getHXId() {
		return hxId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Logs the IM account out and forgets its sync state.
	 *
	 * @param unbindDeviceToken there is no push device token in this stand-in
	 * @param callback may be null
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setPassword(null);
		synchronized (this) {
			isGroupsSyncedWithServer = false;
			isContactsSyncedWithServer = false;
		}
		EMChatManager.getInstance().logout();
		if (callback != null) {
			// Answered on the caller's thread before logout returns, never with an error, unlike
			// the SDK's asynchronous logout.
			callback.onSuccess();
		}
	}

	public synchronized boolean isGroupsSyncedWithServer() {
		return isGroupsSyncedWithServer;
	}

	public synchronized boolean isContactsSyncedWithServer() {
		return isContactsSyncedWithServer;
	}

	public void asyncFetchGroupsFromServer(final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().getGroupsFromServer();
					callback.onSuccess();
				} catch (EaseMobException e) {
					callback.onError(-1, e.getMessage());
				}
			}
		}.start();
	}

	public synchronized void noitifyGroupSyncListeners(boolean success) {
		isGroupsSyncedWithServer = success;
	}

	public void asyncFetchContactsFromServer(final EMValueCallBack<List<String>> callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					List<String> usernames = EMContactManager.getInstance().getContactUserNames();
					callback.onSuccess(usernames);
				} catch (EaseMobException e) {
					callback.onError(-1, e.getMessage());
				}
			}
		}.start();
	}

	public synchronized void notifyContactsSyncListener(boolean success) {
		isContactsSyncedWithServer = success;
	}

	public void asyncFetchBlackListFromServer(final EMValueCallBack<List<String>> callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					List<String> usernames = EMContactManager.getInstance().getBlackListUsernames();
					callback.onSuccess(usernames);
				} catch (EaseMobException e) {
					callback.onError(-1, e.getMessage());
				}
			}
		}.start();
	}

	/** Nothing waits for the black list. */
	public void notifyBlackListSyncListener(boolean success) {
	}

	/**
	 * The app has its groups and contacts: the IM SDK may now hand over the messages and events kept for
	 * the logged-in user.
	 */
	public void notifyForRecevingEvents() {
		EMChatManager.getInstance().readyToReceive();
	}
}

// Stand-in for the EaseMob IM SDK 2.x: the group manager over the in-process IM cloud EMCloud. It keeps the
// logged-in user's local copies of the groups (loadAllGroups, getGroupsFromServer, createOrUpdateLocalGroup);
// getGroupFromServer asks the cloud. Group change listeners are called on the main thread.
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	private List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

	private Map<String, EMGroup> localGroups = new LinkedHashMap<String, EMGroup>();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		groupChangeListeners.add(listener);
	}

	public void removeGroupChangeListener(EMGroupChangeListener listener) {
		groupChangeListeners.remove(listener);
	}

	void forgetListeners() {
		groupChangeListeners.clear();
	}

	/** Loads the logged-in user's groups into the local copies (nothing is stored on the device here). */
	public void loadAllGroups() {
		try {
			getGroupsFromServer();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/** Fetches the logged-in user's groups from the IM server and keeps them as the local copies. */
	public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
		List<EMGroup> groups = EMCloud.getGroupsOf(EMCloud.requireUser());
		localGroups.clear();
		for (EMGroup group : groups) {
			localGroups.put(group.getGroupId(), group);
		}
		return new ArrayList<EMGroup>(groups);
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(localGroups.values());
	}

	public synchronized EMGroup getGroup(String groupId) {
		return localGroups.get(groupId);
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return EMCloud.getGroup(groupId);
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		localGroups.put(group.getGroupId(), group);
	}

	synchronized void clearLocalGroups() {
		localGroups.clear();
	}

	/**
	 * Creates a group owned by the logged-in user with these members (each hears onInvitationReceived)
	 * and keeps it as a local group. The description, approval flag and size limit are not kept.
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired,
			int maxUsers) throws EaseMobException {
		EMGroup group = EMCloud.createGroup(EMCloud.requireUser(), groupName, members);
		createOrUpdateLocalGroup(group);
		return group;
	}

	/** The logged-in user lets applyer into the IM server's group groupId. */
	public void acceptApplication(String applyer, String groupId) throws EaseMobException {
		EMCloud.getGroup(groupId);
		EMCloud.putGroup(groupId, null, Collections.singletonList(applyer), false);
	}

	/** The logged-in user turns down applyer's request to join groupId; the cloud keeps no requests to drop. */
	public void declineApplication(String applyer, String groupId, String reason) throws EaseMobException {
		EMCloud.getGroup(groupId);
	}

	/**
	 * Entry for the backend stand-in: the IM server's group groupId (made with groupName when there is none) gets
	 * these members; with notify, each new member hears onInvitationReceived from the group's owner.
	 */
	public void pushGroupMembers(String groupId, String groupName, List<String> members, boolean notify) {
		EMCloud.putGroup(groupId, groupName, members, notify);
	}

	void fireInvitationReceived(String groupId, String groupName, String inviter) {
		for (EMGroupChangeListener listener : groupChangeListeners) {
			listener.onInvitationReceived(groupId, groupName, inviter, null);
		}
	}
}

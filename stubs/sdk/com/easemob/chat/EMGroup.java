// Stand-in for the EaseMob IM SDK 2.x: one IM group (id, name, members).
// The IM cloud (EMCloud) keeps its own groups; a client gets copies (getGroupFromServer, loadAllGroups).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private String groupId;
	private String groupName;
	private List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	EMGroup copy() {
		EMGroup group = new EMGroup(groupId, groupName);
		group.members.addAll(members);
		return group;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	void addMember(String username) {
		if (!members.contains(username)) {
			members.add(username);
		}
	}
}

// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): a friend request or group join
// application (or the answer to one), as InviteMessgeDao keeps it. Serializable: the app passes it in extras.
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

public class InviteMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Kept in the database as its ordinal: the order must not change. */
	public enum InviteMesageStatus {
		/** a friend request to me */
		BEINVITEED,
		/** my friend request was refused */
		BEREFUSED,
		/** my friend request was agreed */
		BEAGREED,
		/** an application to join my group */
		BEAPPLYED,
		/** I agreed */
		AGREED,
		/** I refused */
		REFUSED
	}

	private int id;
	private String from;
	private long time;
	private String reason;
	private InviteMesageStatus status;
	private String groupId;
	private String groupName;
	private String realName;
	private String nick;
	private String avatar;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}

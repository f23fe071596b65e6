// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): the app's own user entity.
// It is both the IM contact (username, nick, avatar, header, unreadMsgCount) and the school server's user
// (login reply, profiles, search results): the fields are named as the server's JSON names them, so Gson
// fills them, and the app keeps the current user in its preferences.
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	/** IM user name */
	private String username;
	/** login name */
	private String loginUsername;
	/** login password */
	private String password;
	private String realName;
	private String nick;
	/** avatar path, relative to the file server */
	private String avatar;
	/** first letter for the contact list index (set by the app) */
	private String header;
	/** unread IM messages (set by the app) */
	private int unreadMsgCount;
	/** RoleTypeEnum value */
	private int roleCode;
	private String orgaCode;
	private String orgaName;
	private String mobile;
	private String siganature;
	/** CheckLogin state */
	private int checkedLogin;
	/** BooleanEnum value: the account is active */
	private int state;
	private int unreadNoticeCount;
	private String appPackageUrl;
	private int appVersionCode;
	private int forceUpdate;
	private int gender;
	private String birthday;
	private int marriage;
	private int profession;
	private String provinceName;
	private String cityName;
	private String countyName;
	private String xqNo;

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginUsername() {
		return loginUsername;
	}

	public void setLoginUsername(String loginUsername) {
		this.loginUsername = loginUsername;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public int getRoleCode() {
		return roleCode;
	}

	public String getOrgaCode() {
		return orgaCode;
	}

	public String getOrgaName() {
		return orgaName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSiganature() {
		return siganature;
	}

	public void setSiganature(String siganature) {
		this.siganature = siganature;
	}

	public int getCheckedLogin() {
		return checkedLogin;
	}

	public void setCheckedLogin(int checkedLogin) {
		this.checkedLogin = checkedLogin;
	}

	public int getState() {
		return state;
	}

	public int getUnreadNoticeCount() {
		return unreadNoticeCount;
	}

	public String getAppPackageUrl() {
		return appPackageUrl;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getMarriage() {
		return marriage;
	}

	public int getProfession() {
		return profession;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getXqNo() {
		return xqNo;
	}
}

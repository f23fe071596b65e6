// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): the current user's IM profile
// (the nick shown in pushes). The profile is kept by the IM cloud stand-in.
package com.easemob.chatuidemo;

import com.easemob.chat.EMChatManager;

public class UserProfileManager {

	/** The IM profile is kept in this process by the IM cloud stand-in: there is nothing to fetch. */
	public void asyncGetCurrentUserInfo() {
	}

	/**
	 * Sets the logged-in user's IM nick.
	 *
	 * @return false when nobody is logged in
	 */
	public boolean updateParseNickName(String nickName) {
		boolean updated = EMChatManager.getInstance().updateCurrentUserNick(nickName);
		if (updated) {
			DemoApplication.currentUserNick = nickName;
		}
		return updated;
	}
}

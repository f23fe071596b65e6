// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): the table of friend requests and
// group join applications (in DemoDBManager). The column "status" holds InviteMesageStatus.ordinal().
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;

import com.easemob.chatuidemo.domain.InviteMessage;

import java.util.List;

public class InviteMessgeDao {

	public InviteMessgeDao(Context context) {
	}

	public void saveMessage(InviteMessage message) {
		DemoDBManager.getInstance().saveMessage(message);
	}

	/**
	 * @param values columns to change, e.g. "status"
	 */
	public void updateMessage(int id, ContentValues values) {
		DemoDBManager.getInstance().updateMessage(id, values);
	}

	/** Newest first. */
	public List<InviteMessage> getMessagesList() {
		return DemoDBManager.getInstance().getMessagesList();
	}

	/**
	 * @param from the sender whose messages are deleted, or null to delete all
	 */
	public void deleteMessage(String from) {
		DemoDBManager.getInstance().deleteMessage(from);
	}
}

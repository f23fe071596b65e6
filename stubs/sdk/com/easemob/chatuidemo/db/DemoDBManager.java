// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): its SQLite store, one database
// per IM user ("<username>_demo.db", opened for the user HXSDKHelper.getHXId() names), with three tables:
// the contacts (UserDao), the cache of group members' profiles (insertGroupContactList) and the friend
// requests / group applications (InviteMessgeDao). Values go in as parameters only.
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoDBManager {

	static final String CONTACT_TABLE = "contacts";
	static final String GROUP_CONTACT_TABLE = "group_contacts";
	static final String INVITE_TABLE = "new_friends_msgs";

	static final String COLUMN_USERNAME = "username";
	static final String COLUMN_NICK = "nick";
	static final String COLUMN_REAL_NAME = "real_name";
	static final String COLUMN_AVATAR = "avatar";
	static final String COLUMN_HEADER = "header";

	static final String COLUMN_ID = "id";
	static final String COLUMN_FROM = "username";
	static final String COLUMN_GROUP_ID = "groupid";
	static final String COLUMN_GROUP_NAME = "groupname";
	static final String COLUMN_REASON = "reason";
	static final String COLUMN_STATUS = "status";
	static final String COLUMN_TIME = "time";

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context, String name) {
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + CONTACT_TABLE + " (" + COLUMN_USERNAME + " TEXT PRIMARY KEY, " + COLUMN_NICK
					+ " TEXT, " + COLUMN_REAL_NAME + " TEXT, " + COLUMN_AVATAR + " TEXT, " + COLUMN_HEADER + " TEXT)");
			db.execSQL("CREATE TABLE " + GROUP_CONTACT_TABLE + " (" + COLUMN_USERNAME + " TEXT PRIMARY KEY, " + COLUMN_NICK
					+ " TEXT, " + COLUMN_REAL_NAME + " TEXT, " + COLUMN_AVATAR + " TEXT)");
			db.execSQL("CREATE TABLE " + INVITE_TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_FROM + " TEXT, " + COLUMN_GROUP_ID + " TEXT, " + COLUMN_GROUP_NAME + " TEXT, " + COLUMN_REASON
					+ " TEXT, " + COLUMN_STATUS + " INTEGER, " + COLUMN_TIME + " INTEGER, " + COLUMN_REAL_NAME + " TEXT, "
					+ COLUMN_NICK + " TEXT, " + COLUMN_AVATAR + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static DemoDBManager instance = new DemoDBManager();

	private DbOpenHelper dbHelper;

	private String dbName;

	private DemoDBManager() {
	}

	public static DemoDBManager getInstance() {
		return instance;
	}

	/** The database of the IM user now logged in (the one last logged in, if none is). */
	private synchronized SQLiteDatabase getDatabase() {
		HXSDKHelper helper = HXSDKHelper.getInstance();
		String name = helper.getHXId() == null ? "demo.db" : helper.getHXId() + "_demo.db";
		if (dbHelper == null || !name.equals(dbName)) {
			if (dbHelper != null) {
				dbHelper.close();
			}
			dbHelper = new DbOpenHelper(helper.getAppContext(), name);
			dbName = name;
		}
		return dbHelper.getWritableDatabase();
	}

	/* ---------------- contacts ---------------- */

	synchronized void saveContactList(List<User> contactList) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			db.delete(CONTACT_TABLE, null, null);
			for (User user : contactList) {
				db.replace(CONTACT_TABLE, null, contactValues(user));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	synchronized void saveContact(User user) {
		getDatabase().replace(CONTACT_TABLE, null, contactValues(user));
	}

	synchronized void deleteContact(String username) {
		getDatabase().delete(CONTACT_TABLE, COLUMN_USERNAME + " = ?", new String[] { username });
	}

	private ContentValues contactValues(User user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_USERNAME, user.getUsername());
		values.put(COLUMN_NICK, user.getNick());
		values.put(COLUMN_REAL_NAME, user.getRealName());
		values.put(COLUMN_AVATAR, user.getAvatar());
		values.put(COLUMN_HEADER, user.getHeader());
		return values;
	}

	/** All contacts: username -> user. */
	public synchronized Map<String, User> getContactList() {
		return readContacts(getDatabase().query(CONTACT_TABLE, null, null, null, null, null, null));
	}

	/**
	 * The contacts whose column has this value: username -> user.
	 *
	 * @param column a column of the contact table, e.g. "username"
	 */
	public synchronized Map<String, User> getContactList(String column, String value) {
		return readContacts(getDatabase().query(CONTACT_TABLE, null, column + " = ?", new String[] { value }, null, null,
				null));
	}

	private Map<String, User> readContacts(Cursor cursor) {
		Map<String, User> users = new HashMap<String, User>();
		while (cursor.moveToNext()) {
			User user = new User();
			user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)));
			user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NICK)));
			user.setRealName(cursor.getString(cursor.getColumnIndex(COLUMN_REAL_NAME)));
			user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR)));
			user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_HEADER)));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	/** Keeps (or refreshes) the profiles of group members. */
	public synchronized void insertGroupContactList(List<User> userList) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			for (User user : userList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_USERNAME, user.getUsername());
				values.put(COLUMN_NICK, user.getNick());
				values.put(COLUMN_REAL_NAME, user.getRealName());
				values.put(COLUMN_AVATAR, user.getAvatar());
				db.replace(GROUP_CONTACT_TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/* ---------------- friend requests and group applications ---------------- */

	synchronized void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_FROM, message.getFrom());
		values.put(COLUMN_GROUP_ID, message.getGroupId());
		values.put(COLUMN_GROUP_NAME, message.getGroupName());
		values.put(COLUMN_REASON, message.getReason());
		values.put(COLUMN_STATUS, message.getStatus().ordinal());
		values.put(COLUMN_TIME, message.getTime());
		values.put(COLUMN_REAL_NAME, message.getRealName());
		values.put(COLUMN_NICK, message.getNick());
		values.put(COLUMN_AVATAR, message.getAvatar());
		getDatabase().insert(INVITE_TABLE, null, values);
	}

	synchronized void updateMessage(int id, ContentValues values) {
		getDatabase().update(INVITE_TABLE, values, COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
	}

	/** Newest first. */
	synchronized List<InviteMessage> getMessagesList() {
		List<InviteMessage> messages = new ArrayList<InviteMessage>();
		Cursor cursor = getDatabase().query(INVITE_TABLE, null, null, null, null, null, COLUMN_ID + " DESC");
		while (cursor.moveToNext()) {
			InviteMessage message = new InviteMessage();
			message.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
			message.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_FROM)));
			message.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ID)));
			message.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NAME)));
			message.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_REASON)));
			message.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS))]);
			message.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
			message.setRealName(cursor.getString(cursor.getColumnIndex(COLUMN_REAL_NAME)));
			message.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NICK)));
			message.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR)));
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/**
	 * @param from the sender whose messages go, or null for all
	 */
	synchronized void deleteMessage(String from) {
		if (from == null) {
			getDatabase().delete(INVITE_TABLE, null, null);
		} else {
			getDatabase().delete(INVITE_TABLE, COLUMN_FROM + " = ?", new String[] { from });
		}
	}
}

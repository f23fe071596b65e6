// Stand-in for the EaseMob IM SDK 2.x: error codes passed to onError / onDisconnected.
// The values are this stand-in's own.
package com.easemob;

public class EMError {

	/** the account was logged in on another device */
	public static final int CONNECTION_CONFLICT = 1;
	/** the account was removed on the server */
	public static final int USER_REMOVED = 2;
	/** login with a wrong password */
	public static final int INVALID_PASSWORD = 3;
	/** the current user logged out */
	public static final int CONNECTION_CLOSED = 4;

	/** Any other failure (e.g. sending while nobody is logged in). */
	public static final int GENERAL_ERROR = -1;
}

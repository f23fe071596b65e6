// Stand-in for the EaseMob IM SDK 2.x: listener of the IM connection (login / logout of the current user).
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	/**
	 * @param error one of the EMError codes
	 */
	void onDisconnected(int error);
}

// Stand-in for the EaseMob demo module's applib: the new-message notifier. This stand-in has no sound or
// vibration device, so a new message is only logged.
package com.easemob.applib.model;

import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;

public class HXNotifier {

	private static final String TAG = "HXNotifier";

	/**
	 * @param message the new message, or null for a friend request
	 */
	public void viberateAndPlayTone(EMMessage message) {
		EMLog.d(TAG, "new message from " + (message == null ? null : message.getFrom()));
	}
}

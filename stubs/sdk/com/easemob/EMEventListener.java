// Stand-in for the EaseMob IM SDK 2.x: listener of message events (see EMChatManager.registerEventListener).
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}

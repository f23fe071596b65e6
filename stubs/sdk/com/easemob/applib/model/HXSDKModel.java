// Stand-in for the EaseMob demo module's applib: the IM settings the app reads. There is no settings screen
// for them, so notification, sound and vibration are always on.
package com.easemob.applib.model;

public class HXSDKModel {

	public boolean getSettingMsgNotification() {
		return true;
	}

	public boolean getSettingMsgSound() {
		return true;
	}

	public boolean getSettingMsgVibrate() {
		return true;
	}
}

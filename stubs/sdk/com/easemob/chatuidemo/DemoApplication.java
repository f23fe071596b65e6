// Stand-in for the project's copy of the EaseMob demo module (chatuidemo): of its application class the app
// uses only the current user's IM nick (the app's own Application is MegrezApplication).
package com.easemob.chatuidemo;

public class DemoApplication {

	/** the logged-in user's IM nick; "" until one is set */
	public static String currentUserNick = "";
}

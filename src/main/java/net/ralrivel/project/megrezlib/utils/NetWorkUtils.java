/*
 * Returns true only when there is an active network and it reports itself connected; with no
 * active network the result is false.
 */
package net.ralrivel.project.megrezlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetWorkUtils {

	/**
	 * 检查网络是否连接
	 */
	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

/*
 * Builds ShareSDK Platform.ShareParams objects for sharing. One overload fills in a fixed webpage
 * share with built-in title, text, image and link. The other copies whatever the caller passes and
 * logs it first.
 */
package net.ralrivel.project.megrez.utils;

import android.util.Log;

import cn.sharesdk.framework.Platform;

public class ShareSDKUtils {
	/**
	 * Image shown with the default share built by the no-argument getShareParams.
	 */
	public static final String IMAGE_URL = "https://mmbiz.qlogo.cn/mmbiz/siaOZYRNB3hveicnJBtDmHACYJxZyDkuayeAAnM9JoAzzdIur4XOFbQVRKuqRnyIUdbPScK42aQXPlstrBg042oQ/0";
	public static final String APP_DOWNLOAD_URL = "http://app.qq.com/#id=detail&appid=YOUR_APP_ID";
	
	/**
	 * Always produces a webpage-type share, so the recipient sees the title, text and image
	 * linking to APP_DOWNLOAD_URL.
	 */
	public static Platform.ShareParams getShareParams() {
		Log.d("share", "============1");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("\u6ce8\u518c\u540e\u586b\u5199\u9080\u8bf7\u7801xxxxx,\u514d\u8d39\u4f53\u9a8c\u5373\u65f6\u8f85\u5bfc");
		sp.setText("\u4e0b\u8f7d\u5b66\u8d77\uff0c\u65f6\u5c1a\u5b66\u4e60\uff0c\u4f19\u4f34\u4eec\u90fd\u5728\u7528\uff0c\u5c31\u5dee\u4f60\u4e86\u3002");
		sp.setImageUrl(IMAGE_URL);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(APP_DOWNLOAD_URL);
		return sp;
	}
	
	/**
	 * 获取分享内容
	 * 
	 * @param shartType
	 * @param title
	 * @param text
	 * @param imageUrl
	 * @param url
	 */
	public static Platform.ShareParams getShareParams(int shartType, String title, String text, String imageUrl, String url) {
		// Collects every argument into one debug line. Null arguments print as "null" because
		// StringBuilder.append writes that for a null String.
		StringBuilder sbShare = new StringBuilder();
		sbShare.append("shartType:").append(shartType);
		sbShare.append(",title:").append(title);
		sbShare.append(",text:").append(text);
		sbShare.append(",imageUrl:").append(imageUrl);
		sbShare.append(",url:").append(url);
		Log.d("getShareParams", sbShare.toString());
		
		Platform.ShareParams sp = new Platform.ShareParams();
		// Passed through unchecked; the no-argument overload passes Platform.SHARE_WEBPAGE here.
		sp.setShareType(shartType);
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		// Every setter receives its argument unchanged, nulls included, so the caller decides
		// which fields are filled.
		sp.setUrl(url);
		
		return sp;
	}
}

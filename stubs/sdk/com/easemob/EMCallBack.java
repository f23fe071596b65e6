// Stand-in for the EaseMob IM SDK 2.x: callback of an IM operation (login, group fetch).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

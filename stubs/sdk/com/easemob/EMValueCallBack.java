// Stand-in for the EaseMob IM SDK 2.x: callback of an IM operation that answers a value.
package com.easemob;

public interface EMValueCallBack<T> {

	void onSuccess(T value);

	void onError(int error, String errorMsg);
}

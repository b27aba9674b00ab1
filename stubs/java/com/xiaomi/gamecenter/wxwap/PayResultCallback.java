package com.xiaomi.gamecenter.wxwap;

/** Stand-in for the WeChat wap pay SDK's result callback. */
public interface PayResultCallback {
	void onError(int code, String message);

	void onSuccess(String cpOrderId);
}

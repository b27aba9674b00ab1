package com.xiaomi.gamecenter.alipay.log;

import android.util.Log;

/** Stand-in for the pay helper's logger: writes to the Android log. */
public class Logger {
	private static final String TAG = "HyAlipay";

	public static void e(String where, String message) {
		Log.e(TAG, where + ": " + message);
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}
}

package com.xiaomi.gamecenter.alipay.util;

import android.content.Context;
import android.os.Build;

/** Stand-in for the pay helper's device description. */
public class DeviceUtils {
	public static void init(Context context) {
	}

	public static String getUserAgent(Context context) {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
	}
}

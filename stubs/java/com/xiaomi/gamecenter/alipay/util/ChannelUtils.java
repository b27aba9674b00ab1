package com.xiaomi.gamecenter.alipay.util;

import android.content.Context;

/** Stand-in for the pay helper's channel: the store that installed the app, or "". */
public class ChannelUtils {
	public static String getChannelId(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer != null ? installer : "";
	}
}

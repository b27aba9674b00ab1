package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Xiaomi push SDK: records registrations and aliases. */
public class MiPushClient {
	public static final List<String> calls = new ArrayList<String>();

	public static void registerPush(Context context, String appId, String appKey) {
		calls.add("registerPush " + appId);
	}

	public static void setAlias(Context context, String alias, String category) {
		calls.add("setAlias " + alias);
	}
}

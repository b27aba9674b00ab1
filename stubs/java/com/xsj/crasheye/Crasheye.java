package com.xsj.crasheye;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for the Crasheye crash reporting SDK: records what it is given. */
public class Crasheye {
	public static final List<String> calls = new ArrayList<String>();
	private static final String UUID_OF_RUN = UUID.randomUUID().toString();

	public static void setAppVersion(String version) {
		calls.add("appVersion " + version);
	}

	public static void setUserIdentifier(String id) {
		calls.add("user " + id);
	}

	public static void setChannelID(String channel) {
		calls.add("channel " + channel);
	}

	public static void setLogging(int lines) {
	}

	/**
	 * Only recorded here; the Crasheye SDK installs Java and native crash handlers and reports
	 * crashes.
	 */
	public static void initWithNativeHandle(Context context, String appKey) {
		calls.add("init " + appKey);
	}

	public static String getCrasheyeUUID() {
		return UUID_OF_RUN;
	}

	public static void sendScriptException(String title, String stacktrace, String language) {
		calls.add("scriptException " + title + " " + language);
	}

	public static void addExtraData(String key, String value) {
		calls.add("extra " + key + "=" + value);
	}

	public static void leaveBreadcrumb(String breadcrumb) {
		calls.add("breadcrumb " + breadcrumb);
	}
}

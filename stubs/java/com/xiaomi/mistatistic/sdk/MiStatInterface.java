package com.xiaomi.mistatistic.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the Xiaomi statistics SDK: records what it is given. */
public class MiStatInterface {
	public static final List<String> records = new ArrayList<String>();

	public static void initialize(Context context, String appId, String appKey, String channel) {
		records.add("initialize " + appId + " " + channel);
	}

	/**
	 * Ignored here, whereas the real SDK uploads records as the policy and interval set.
	 */
	public static void setUploadPolicy(int policy, long interval) {
	}

	/**
	 * Empty here, so no uncaught exception is caught or reported.
	 */
	public static void enableExceptionCatcher(boolean enable) {
	}

	public static void recordPageStart(Context context, String page) {
		records.add("pageStart " + page);
	}

	public static void recordPageEnd() {
		records.add("pageEnd");
	}

	public static void recordCountEvent(String category, String key) {
		records.add("count " + category + " " + key);
	}

	public static void recordCountEvent(String category, String key, Map<String, String> params) {
		records.add("count " + category + " " + key + " " + params);
	}

	public static void recordCalculateEvent(String category, String key, long value) {
		records.add("calculate " + category + " " + key + " " + value);
	}

	public static void recordCalculateEvent(String category, String key, long value, Map<String, String> params) {
		records.add("calculate " + category + " " + key + " " + value + " " + params);
	}

	public static void recordStringPropertyEvent(String category, String key, String value) {
		records.add("property " + category + " " + key + " " + value);
	}

	public static void recordNumericPropertyEvent(String category, String key, long value) {
		records.add("property " + category + " " + key + " " + value);
	}
}

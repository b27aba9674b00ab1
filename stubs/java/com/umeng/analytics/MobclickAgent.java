package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Umeng analytics SDK: records each event and page call it is given. */
public class MobclickAgent {
	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		events.add(eventId + ":" + label);
	}

	/**
	 * Empty here, whereas Umeng's SDK sends its cached events to its server.
	 */
	public static void flush(Context context) {
	}

	public static void onKillProcess(Context context) {
		events.add("killProcess");
	}

	public static void onResume(Context context) {
		events.add("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		events.add("pause " + context.getClass().getSimpleName());
	}
}

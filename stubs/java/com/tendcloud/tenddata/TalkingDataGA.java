package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the TalkingData game analytics SDK: records what it is given. */
public class TalkingDataGA {
	public static final List<String> events = new ArrayList<String>();

	public static void init(Context context, String appId, String channelId) {
		events.add("init " + appId + " " + channelId);
	}

	public static void onEvent(String eventId) {
		events.add(eventId);
	}

	public static void onResume(Context context) {
		events.add("resume");
	}

	public static void onPause(Context context) {
		events.add("pause");
	}
}

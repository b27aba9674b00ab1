package com.xiaomi.mistatistic.sdk;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

/** Stand-in for the Xiaomi statistics SDK's URL recorder: keeps the filter it is given. */
public class URLStatsRecorder {
	public static HttpEventFilter filter;

	public static void enableAutoRecord() {
	}

	public static void setEventFilter(HttpEventFilter eventFilter) {
		filter = eventFilter;
	}
}

package com.evteria.gamecenter.report;

import android.content.Context;

/** Stand-in for the game center report SDK's set-up. */
public class ReportManager {
	public static Context context;

	public static void Init(Context ctx) {
		context = ctx;
	}
}

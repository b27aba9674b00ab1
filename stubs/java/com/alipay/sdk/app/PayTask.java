package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay task; no billing service is reached. pay answers unpaid
 * (status 6001, cancelled) unless a test's own call set another status.
 */
public class PayTask {
	/** For tests only. */
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
	}
}

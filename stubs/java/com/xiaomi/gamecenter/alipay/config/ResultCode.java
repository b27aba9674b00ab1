package com.xiaomi.gamecenter.alipay.config;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the pay helper's result codes: names each code that HyAlipay reports. */
public class ResultCode {
	public static final Map<Integer, String> errorMap = new HashMap<Integer, String>();

	static {
		errorMap.put(601, "alipay started");
		errorMap.put(602, "alipay paid");
		errorMap.put(603, "alipay not paid");
		errorMap.put(604, "order created");
		errorMap.put(605, "order request failed");
		errorMap.put(607, "order refused");
		errorMap.put(609, "guest login done");
		errorMap.put(610, "guest login request failed");
		errorMap.put(611, "guest login refused");
		errorMap.put(1000, "pay helper created");
	}
}

package com.xiaomi.gamecenter.alipay.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Stand-in for the pay helper's device id; "" when the phone has none. */
public class DeviceInfoUtils {
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm != null ? tm.getDeviceId() : null;
		return imei != null ? imei : "";
	}
}

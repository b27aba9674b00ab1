package com.xiaomi.gamecenter.alipay.util;

import android.util.Base64;

/** Stand-in for the pay helper's Base64, through Android's. */
public class Base64Utils {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}

package com.xiaomi.gamecenter.wxwap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.wxwap.model.WxFeePurchase;

/**
 * Stand-in for the WeChat wap pay SDK; no billing service is reached. A payment answers unpaid
 * (onError, USER_CANCEL) on the main looper, unless a test's own call set paid.
 */
public class HyWxWapPay {
	public static final int USER_CANCEL = 2;
	/** For tests only. */
	public static boolean paid = false;
	public static WxFeePurchase lastPurchase;

	public HyWxWapPay(Activity activity, String appId, String appKey) {
	}

	public void pay(final WxFeePurchase purchase, final PayResultCallback callback) {
		lastPurchase = purchase;
		final boolean isPaid = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (isPaid) {
					callback.onSuccess(purchase.getCpOrderId());
				} else {
					callback.onError(USER_CANCEL, "unpaid");
				}
			}
		});
	}
}

package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for China Unicom's pay SDK; no billing service is reached. payOnline answers unpaid
 * (PAY_CANCEL) on the main looper unless a test's own call set another code.
 */
public class Utils {
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAIL = 2;
	public static final int PAY_CANCEL = 3;
	/** For tests only. */
	public static int payResult = PAY_CANCEL;
	private static final Utils sInstance = new Utils();

	public interface UnipayPayResultListener {
		void PayResult(String code, int result, int type, String message);
	}

	public static Utils getInstances() {
		return sInstance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
	}

	public void payOnline(Context context, final String payCode, String type, String orderId, final UnipayPayResultListener listener) {
		final int result = payResult;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.PayResult(payCode, result, 0, "");
			}
		});
	}
}

package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for China Telecom's pay SDK; no billing service is reached. A payment answers unpaid
 * (payCancel) on the main looper unless a test's own call set paid.
 */
public class EgamePay {
	/** For tests only. */
	public static boolean paid = false;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
		final boolean isPaid = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (isPaid) {
					listener.paySuccess(params);
				} else {
					listener.payCancel(params);
				}
			}
		});
	}
}

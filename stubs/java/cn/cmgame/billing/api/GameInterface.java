package cn.cmgame.billing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for China Mobile's carrier billing SDK; no billing service is reached. doBilling
 * answers unpaid (BILLING_CANCEL) on the main looper unless a test's own call set another code.
 * Start and exit are counted.
 */
public class GameInterface {
	public static final int BILLING_SUCCESS = 1;
	public static final int BILLING_FAIL = 2;
	public static final int BILLING_CANCEL = 3;
	/** For tests only. */
	public static int billingResult = BILLING_CANCEL;
	public static int initCount = 0;
	public static int exitCount = 0;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
		initCount++;
	}

	public static void exitApp() {
		exitCount++;
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated, final String billingIndex, String cpParam, final IPayCallback callback) {
		final int code = billingResult;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(code, billingIndex, null);
			}
		});
	}
}

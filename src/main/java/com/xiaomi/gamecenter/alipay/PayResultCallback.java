package com.xiaomi.gamecenter.alipay;

/**
 * What HyAlipay answers for one payment.
 */
public interface PayResultCallback {
	/**
	 * Given the order id and the user id of the payment that went through.
	 */
	void onSuccess(String cpOrderId, String uid);

	void onError(int code, String message);
}

package com.xiaomi.gamecenter.alipay.model;

/** Stand-in for the pay helper's order. */
public class AliBuyInfo {
	private final String mCpOrderId;
	private final String mAmount;
	private final String mCpUserInfo;

	public AliBuyInfo(String cpOrderId, String amount, String cpUserInfo) {
		mCpOrderId = cpOrderId;
		mAmount = amount;
		mCpUserInfo = cpUserInfo;
	}

	public String getCpOrderId() {
		return mCpOrderId;
	}

	public String getAmount() {
		return mAmount;
	}

	public String getCpUserInfo() {
		return mCpUserInfo;
	}
}

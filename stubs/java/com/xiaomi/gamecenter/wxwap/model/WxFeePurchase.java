package com.xiaomi.gamecenter.wxwap.model;

/** Stand-in for the WeChat wap pay SDK's order. */
public class WxFeePurchase {
	private String mCpOrderId;
	private String mFeeValue;
	private String mCpUserInfo;

	public void setCpOrderId(String cpOrderId) {
		mCpOrderId = cpOrderId;
	}

	public String getCpOrderId() {
		return mCpOrderId;
	}

	public void setFeeValue(String feeValue) {
		mFeeValue = feeValue;
	}

	public String getFeeValue() {
		return mFeeValue;
	}

	public void setCpUserInfo(String cpUserInfo) {
		mCpUserInfo = cpUserInfo;
	}
}

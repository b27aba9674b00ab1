package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the game center SDK's order. */
public class MiBuyInfoOnline {
	private String mCpOrderId;
	private String mCpUserInfo;
	private int mMiBi;

	public void setCpOrderId(String cpOrderId) {
		mCpOrderId = cpOrderId;
	}

	public String getCpOrderId() {
		return mCpOrderId;
	}

	public void setCpUserInfo(String cpUserInfo) {
		mCpUserInfo = cpUserInfo;
	}

	public void setMiBi(int miBi) {
		mMiBi = miBi;
	}

	public int getMiBi() {
		return mMiBi;
	}
}

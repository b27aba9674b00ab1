package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the game center SDK's app settings. */
public class MiAppInfo {
	private String mAppId;
	private String mAppKey;
	private ScreenOrientation mOrientation;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public void setOrientation(ScreenOrientation orientation) {
		mOrientation = orientation;
	}
}

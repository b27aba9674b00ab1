package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the game center SDK's signed-in account. */
public class MiAccountInfo {
	private final long mUid;
	private final String mSessionId;

	public MiAccountInfo(long uid, String sessionId) {
		mUid = uid;
		mSessionId = sessionId;
	}

	public long getUid() {
		return mUid;
	}

	public String getSessionId() {
		return mSessionId;
	}
}

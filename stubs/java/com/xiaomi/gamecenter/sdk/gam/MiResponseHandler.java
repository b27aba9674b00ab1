package com.xiaomi.gamecenter.sdk.gam;

import org.json.JSONObject;

/** Stand-in for the game center SDK's answer to a game-data call. */
public abstract class MiResponseHandler {
	protected abstract void onComplete(int status, JSONObject result);

	protected abstract void onError(int status, JSONObject result);

	public final void answer(boolean complete, int status, JSONObject result) {
		if (complete) {
			onComplete(status, result);
		} else {
			onError(status, result);
		}
	}
}

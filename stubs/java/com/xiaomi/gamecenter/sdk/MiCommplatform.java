package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.gam.MiResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game center SDK (sign-in, pay, game data); no service is reached. Every answer
 * comes later on the main looper: login answers not signed in (-102), pay answers unpaid (-18004)
 * and game-data calls answer an error (-1), unless a test's own call set another answer. Each call
 * is kept in calls.
 */
public class MiCommplatform {
	public static final int LOGIN_NOT_SIGNED_IN = -102;
	public static final int PAY_UNPAID = -18004;
	public static final int GAME_DATA_ERROR = -1;

	private static MiCommplatform sInstance;
	private static MiAccountInfo sAccount;
	private static int sLoginCode = LOGIN_NOT_SIGNED_IN;
	private static int sPayCode = PAY_UNPAID;
	private static JSONObject sGameData;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	public final MiAppInfo appInfo;
	public final ArrayList<String> calls = new ArrayList<String>();

	private MiCommplatform(MiAppInfo info) {
		appInfo = info;
	}

	public static void Init(Context context, MiAppInfo info) {
		sInstance = new MiCommplatform(info);
	}

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	/** For tests only: the account that the next logins sign in, or null for none. */
	public static void setAccount(MiAccountInfo account) {
		sAccount = account;
		sLoginCode = account != null ? 0 : LOGIN_NOT_SIGNED_IN;
	}

	/** For tests only: the error code that the next logins answer, with no account. */
	public static void setLoginError(int code) {
		sAccount = null;
		sLoginCode = code;
	}

	/** For tests only: the code that the next payments of a signed-in account answer. */
	public static void setPayCode(int code) {
		sPayCode = code;
	}

	/** For tests only: the answer of the next game-data calls, or null for the error. */
	public static void setGameData(JSONObject answer) {
		sGameData = answer;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		calls.add("miLogin");
		final MiAccountInfo account = sAccount;
		final int code = sLoginCode;
		mHandler.post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(code, account);
			}
		});
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle bundle, final OnPayProcessListener listener) {
		calls.add("miUniPayOnline " + info.getCpOrderId() + " " + info.getMiBi());
		final int code = sAccount != null ? sPayCode : PAY_UNPAID;
		mHandler.post(new Runnable() {
			public void run() {
				listener.finishPayProcess(code);
			}
		});
	}

	private void gameData(String call, final MiResponseHandler handler) {
		calls.add(call);
		final JSONObject answer = sGameData;
		mHandler.post(new Runnable() {
			public void run() {
				if (answer != null) {
					handler.answer(true, 0, answer);
				} else {
					JSONObject error = new JSONObject();
					try {
						error.put("errcode", GAME_DATA_ERROR);
					} catch (JSONException e) {
					}
					handler.answer(false, GAME_DATA_ERROR, error);
				}
			}
		});
	}

	public void loadGameInfo(Activity activity, MiResponseHandler handler) {
		gameData("loadGameInfo", handler);
	}

	public void loadGameMe(Activity activity, MiResponseHandler handler) {
		gameData("loadGameMe", handler);
	}

	public void loadGameFriends(Activity activity, MiResponseHandler handler) {
		gameData("loadGameFriends", handler);
	}

	public void loadGameMessage(Activity activity, MiResponseHandler handler) {
		gameData("loadGameMessage", handler);
	}

	public void syncResult(Activity activity, String type, int score, int exp, byte[] publicData, byte[] privateData, MiResponseHandler handler) {
		gameData("syncResult " + type + " " + score, handler);
	}

	public void syncResults(Activity activity, HashMap<String, Integer> data, int exp, byte[] publicData, byte[] privateData, MiResponseHandler handler) {
		gameData("syncResults " + data, handler);
	}

	public void loadLeaderBoard(Activity activity, String type, int page, int pageCount, MiResponseHandler handler) {
		gameData("loadLeaderBoard " + type, handler);
	}

	public void shareToMiTalk(Activity activity, String smallUrl, String thumbnailUrl, String normalUrl, MiResponseHandler handler) {
		gameData("shareToMiTalk", handler);
	}

	public void sendInviteMessage(Activity activity, String uid, boolean toAll, String text, ArrayList<Map<String, String>> metaInfo, MiResponseHandler handler) {
		gameData("sendInviteMessage " + uid, handler);
	}

	public void deleteMe(Activity activity, MiResponseHandler handler) {
		gameData("deleteMe", handler);
	}

	public void useHeart(Activity activity, int count, MiResponseHandler handler) {
		gameData("useHeart " + count, handler);
	}

	public void updateResult(Activity activity, String key, int score, int exp, byte[] publicData, byte[] staticData, MiResponseHandler handler) {
		gameData("updateResult " + key + " " + score, handler);
	}

	public void updateResults(Activity activity, HashMap<String, Integer> data, int exp, byte[] publicData, byte[] staticData, MiResponseHandler handler) {
		gameData("updateResults " + data, handler);
	}

	public void messageBlock(Activity activity, boolean blocked, MiResponseHandler handler) {
		gameData("messageBlock " + blocked, handler);
	}

	public void updateMe(Activity activity, int type, int heart, byte[] publicData, byte[] privateData, MiResponseHandler handler) {
		gameData("updateMe " + type + " " + heart, handler);
	}
}

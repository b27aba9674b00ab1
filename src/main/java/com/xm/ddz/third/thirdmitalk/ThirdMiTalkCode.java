/*
 * Static helpers that wrap the MiCommplatform game-center calls. Each call takes XMDdz.mXMDdz as
 * its context and an anonymous MiResponseHandler, and returns before that handler runs. Most
 * handlers forward the response JSON to the Cocos2dx side through Cocos2dxMessages.SendMessgesS
 * with an event id, and some then call resumeCocos2dx. Responses also fill shared static state:
 * leaderboardKeys from loadGameInfo, and currentHeart and isMessageBlocked from loadgameMe. A
 * single ProgressDialog is shared by every request: showProgressDialog creates it only when none
 * exists, and closeProgerssDialog dismisses it and clears the reference.
 */
package com.xm.ddz.third.thirdmitalk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.gam.MiResponseHandler;
import com.xm.ddz.third.ThirdSdkCode;
import com.xm.ddz.xiaomi.mi.XMDdz;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxMessages;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly and every caller shares the same
 * state.
 */
public class ThirdMiTalkCode {

	public static final String TAG = "ThirdMiTalkCode";

	
	/**
	 * Holds at most one dialog for every request at once. Null means none exists. Overlapping
	 * requests share one dialog, and the first callback that closes it removes it for all of them.
	 */
	public static ProgressDialog progressDialog;
	public static MiAccountInfo accountInfo;

	/**************************************************************/
	/*************************游戏数据更新相关API******************/
	/**************************************************************/

	// ////////////////////////load_game_info//////////////////////////////
	/**
	 * 查询一启和任务信息
	 */
	public static void loadGameInfo() {
		MiCommplatform.getInstance().loadGameInfo(XMDdz.mXMDdz, new MiResponseHandler() {

					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						// The raw JSON goes to the game before any parsing, so the game receives
						// it even if reading the keys below fails.
						Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_LOAD_GAME_INFO, result.toString());

						JSONArray leaderboards = result.optJSONArray("leaderboards");
						if (leaderboards == null) {
							leaderboards = new JSONArray();
						}
						if (leaderboardKeys != null) {
							leaderboardKeys = new String[0];
						}
						// Any earlier key array is replaced outright, so its length always matches
						// the latest response; a response without "leaderboards" leaves no keys.
						leaderboardKeys = new String[leaderboards.length()];
						// A JSONException ends the loop early and later slots stay null. For
						// example, with three entries where entry 1 is not an object, slot 0 holds
						// its key and slots 1 and 2 stay null.
						try {
							for (int i = 0; i < leaderboards.length(); i++) {
								JSONObject obj = leaderboards.getJSONObject(i);
								// An entry without "key" gets the empty string, not null.
								leaderboardKeys[i] = obj.optString("key");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onError(int sdkstatus, JSONObject result) {
						// On error the game gets the error JSON and is then resumed, so it does
						// not wait on this request.
						Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_LOAD_GAME_INFO, result.toString());
						Cocos2dxMessages.resumeCocos2dx();
					}
				});
	}

	// /////////////////////////////load_game_me/////////////////////////////
	/**
	 * 获得用户游戏数据
	 */
	public static void loadgameMe() {
		MiCommplatform.getInstance().loadGameMe(XMDdz.mXMDdz, new MiResponseHandler() {

					@Override
					protected void onError(int sdkstatus, JSONObject result) {

						Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_LOAD_GAME_ME, result.toString());
						Cocos2dxMessages.resumeCocos2dx();
					}

					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_LOAD_GAME_ME, result.toString());
						
						/**
						 * 更新心数
						 */
						currentHeart = result.optInt("heart", currentHeart);

						String public_data = result.optString("public_data");
						if (public_data != null) {
							// Android's Base64.decode throws IllegalArgumentException on malformed
							// input, and nothing here catches it. new String uses the platform
							// default charset.
							byte[] publicData = Base64.decode(public_data, Base64.DEFAULT);
							String temp = new String(publicData);
						}

						// optString returns "" for a missing "static_data", which decodes empty.
						String static_data = result.optString("static_data");
						if (static_data != null) {
							byte[] staticData = Base64.decode(static_data, Base64.DEFAULT);
							String temp = new String(staticData);

						}

						/**
						 * 更新掌上乐园消息接受状态
						 */
						isMessageBlocked = result.optString("message_blocked").equals("1") ? true : false;
						
						// optJSONArray returns null when "scores" is missing. scores.length() then
						// throws NullPointerException, which the catch below handles, so the
						// resume still runs.
						JSONArray scores = result.optJSONArray("scores");

						try {
							for (int i = 0; i < scores.length(); i++) {
								JSONObject obj = scores.getJSONObject(i);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Resume comes after all parsing, so the game continues only once the
						// cached fields are updated.
						Cocos2dxMessages.resumeCocos2dx();
					}
				});
	}

	// //////////////////////////////////////load_game_me///////////////////////////////////
	// ////////////////////////////sync_result/////////////////////////////////////////////
	/**
	 * 同步本局游戏成绩
	 * @param type
	 * @param score
	 * @param exp
	 * @param publicData
	 * @param privateData
	 */
	public static void syncResult(String type, int score, int exp, byte[] publicData, byte[] privateData) {
		// Both handlers are empty, so the game is never told whether this sync succeeded.
		MiCommplatform.getInstance().syncResult(XMDdz.mXMDdz, type, score, exp, publicData, privateData,
				new MiResponseHandler() {
					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
					}

					@Override
					protected void onError(int sdkstatus, JSONObject result) {
					}
				});
	}
	
	/**
	 * Parses a JSON string from the game, builds the per-leaderboard map and calls the map
	 * overload. Absent numbers default to 0. For example, {"exp":5} sends three zeros in the map
	 * and exp 5.
	 */
	public static void syncResults(String strMoney) {
		try {

			JSONObject jobj = new JSONObject(strMoney);
			int iMoney = jobj.optInt(XMDdz.RANKLIST_KEY_GOLD);
			int iScore = jobj.optInt(XMDdz.RANKLIST_KEY_SCORE);
			int iExp1 = jobj.optInt(XMDdz.RANKLIST_KEY_EXP);
			// "exp" is read separately from RANKLIST_KEY_EXP. The first value goes into the map
			// and this one becomes the exp argument.
			int iExp = jobj.optInt("exp");

			String strPublic = jobj.optString("publicData");
			String strPrivate = jobj.optString("privateData");
			HashMap<String, Integer> data = new HashMap<String, Integer>();
			data.put(XMDdz.RANKLIST_KEY_GOLD, iMoney);
			data.put(XMDdz.RANKLIST_KEY_SCORE, iScore);
			data.put(XMDdz.RANKLIST_KEY_EXP, iExp1);

			// ISO-8859-1 maps each char from U+0000 to U+00FF to exactly one byte, so these bytes
			// decode back to the same text. privateData uses the platform default charset instead.
			byte[] publicData = strPublic.getBytes("ISO-8859-1");
			byte[] privateData = strPrivate.getBytes();
			// Decoded again only so the log line can show the round-tripped text.
			String sendString = new String(publicData, "ISO-8859-1");
			Log.i("syncResults", " iMoney:" + iMoney + " iScore:" + iScore + " iExp1:" + iExp1 + " iExp:" + iExp + "strPublic = " + strPublic + "publicData = " + publicData + " sendString = " + sendString);
			syncResults(data, iExp, publicData, privateData);

		} catch (JSONException e) {
			Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_SYNC_RESULTS, "syncResults error");
			System.out.println("syncResults wrong...");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static void syncResults(HashMap<String, Integer> data, int exp, byte[] publicData, byte[] privateData) {

		Log.i("", "publicData = " + publicData);
		// The dialog appears before the request starts. On the error path it is closed before the
		// game is notified.
		showProgressDialog();
		MiCommplatform.getInstance().syncResults(XMDdz.mXMDdz, data, exp, publicData, privateData, new MiResponseHandler() {
					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_SYNC_RESULTS, result.toString());
					}
					@Override
					protected void onError(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_SYNC_RESULTS, result.toString());
					}
				});
	}

	// /////////////////////////////////sync_result_more///////////////////////////////////////

	// /////////////////////////////////////load_leader_board///////////////////////////////////
	/**
	 * 排行榜
	 * 
	 * @param type
	 */
	public static void loadLeaderBoard(final String type) {
		// A fixed first page of 50 entries is requested each time.
		int page = 1;
		int pagecount = 50;
		
		
		Log.i("", "XMDdz.loadNum = " + XMDdz.loadNum);
		// The dialog opens only when XMDdz.loadNum is exactly 1. The callbacks close it and reset
		// the counter to 0 once it is 3 or more, so these checks depend on the counter's value at
		// each moment.
		if (XMDdz.loadNum == 1) {
			showProgressDialog();
			Log.i("", "XMDdz.loadNum = " + XMDdz.loadNum);
		}

		MiCommplatform.getInstance().loadLeaderBoard(XMDdz.mXMDdz, type, page, pagecount,
				new MiResponseHandler() {
					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						Log.i("", "loadLeaderBoard onComplete arg1.toString()  = " + result.toString());
						Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_LOAD_LEADER_BOARD, result.toString());
						// The counter is read when the response arrives, not when the request was
						// sent.
						if (XMDdz.loadNum >= 3) {
							Log.i("", "XMDdz.loadNum 2  = " + XMDdz.loadNum);
							closeProgerssDialog();
							XMDdz.loadNum = 0;
						}
					}

					@Override
					protected void onError(int sdkstatus, JSONObject result) {
						Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_LOAD_LEADER_BOARD, result.toString());
						if (XMDdz.loadNum >= 3) {
							Log.i("", "XMDdz.loadNum 1 = " + XMDdz.loadNum);
							closeProgerssDialog();
							XMDdz.loadNum = 0;
						}
					}
				});
	}

	// /////////////////////////////////////////////////////////////////////////////////
	public static boolean isMessageBlocked;
	
	
	/**
	 * Null until loadGameInfo first succeeds. Each response then replaces the whole array.
	 */
	public static String leaderboardKeys[];// 排行榜的key
	public static int messageBolckIndex = 0;
	
	/**
	 * Updated from the "heart" field in loadgameMe.
	 */
	public static int currentHeart=-1;//现在心数

	public static int spinnerIndex = 0;
	public static int spinnerIndex1 = 0;
	
		public static int defultPage = 1;
		public static int defultPageCount = 50;
		
	

	// ///////////////////////////////load_game_friends//////////////////
	/**
	 * 获得游戏好友列表
	 */
	public static void getFriends() {

		MiCommplatform.getInstance().loadGameFriends(XMDdz.mXMDdz, new MiResponseHandler() {
					@Override
					protected void onComplete(int miStatus, JSONObject result) {
						
						// Returns early only when both lists are absent; if just one is present,
						// the other is read as empty.
						if (!result.has("app_friends") && !result.has("friends")) {
							return;
						}

						JSONArray appFriends = result.optJSONArray("app_friends");
						JSONArray friends = result.optJSONArray("friends");
						if (appFriends == null) {
							appFriends = new JSONArray();
						}
						if (friends == null) {
							friends = new JSONArray();
						}
						// This check guards only the app-friends loop. The friends loop below runs
						// either way and does nothing when the list is empty.
						if (appFriends.length() != 0 || friends.length() != 0) {
							for (int i = 0, l = appFriends.length(); i < l; i++) {
								JSONObject friendJsonObject = appFriends.optJSONObject(i);
								// optJSONObject returns null for entries that are not objects, and
								// those entries are skipped.
								if (friendJsonObject == null) {
									continue;
								}

								String public_data = friendJsonObject.optString("public_data");
								if (public_data != null) {
									byte[] publicData = Base64.decode(public_data, Base64.DEFAULT);
									String temp = new String(publicData);
								}
							}
						}

						for (int i = 0, l = friends.length(); i < l; i++) {
							JSONObject friendJsonObject = friends.optJSONObject(i);
						}
					}

					@Override
					protected void onError(int miStatus, JSONObject result) {
					}
				});

	}

	// ////////////////////////////load_game_friends/////////////////////
	// ////////read&send
	// message///////////////////////////////////////////////////////////////
	/**
	 * 读取信息
	 */
	public static void getMessages() {
		MiCommplatform.getInstance().loadGameMessage(XMDdz.mXMDdz, new MiResponseHandler() {

					@Override
					protected void onError(int miStatus, JSONObject result) {
					}

					@Override
					protected void onComplete(int miStatus, JSONObject result) {
						// A response with no "messages" key is logged as an error and nothing else
						// happens.
						if (!result.has("messages")) {

							Log.e(TAG, "message is null.");
							return;

						}
						JSONArray messages = result.optJSONArray("messages");
						if (messages.length() == 0) {
							Log.i(TAG, "-------- messages");
						}
						for (int i = 0, l = messages.length(); i < l; i++) {
							JSONObject message = messages.optJSONObject(i);

							// Each field is logged with optString, so absent fields show as empty
							// text.
							Log.i(TAG, "-------- messages[" + i + "]");

							Log.i(TAG, "message_id" + message.optString("message_id"));
							Log.i(TAG, "sender_id" + message.optString("sender_id"));
							Log.i(TAG, "sender_nickname" + message.optString("sender_nickname"));
							Log.i(TAG, "sender_profile_image_url" + message.optString("sender_profile_image_url"));
							Log.i(TAG, "heart" + message.optString("heart"));
							Log.i(TAG, "message" + message.optString("message"));
							Log.i(TAG, "sent_at" + message.optString("sent_at"));
							String data = message.optString("data");
							if (data != null) {
								Log.i(TAG, "data : after- " + data);
								// The "data" field is Base64 text. It is logged both raw and
								// decoded with the default charset.
								byte[] tempdata = Base64.decode(data, Base64.DEFAULT);
								String temp = new String(tempdata);
								Log.i(TAG, "data: before-" + temp);
							}
						}

					}
				});

	}

	// ////////share/invite-friend////////////
	/**
	 * 在掌上乐园中分享图片
	 */
	public static void shareToMiTalk(String picturePath) {

		// The same image address is passed as all three image sizes.
		String smillUrl = "http://download.example/download/prod/miliaotuiguang/tuiguangbiaoti.png";

		String thumnaliUrl = "http://download.example/download/prod/miliaotuiguang/tuiguangbiaoti.png";

		String normalUrl = "http://download.example/download/prod/miliaotuiguang/tuiguangbiaoti.png";

		// Sharing needs mounted external storage. Without it the user sees a toast, the game gets
		// the error message, and the SDK is not called.
		boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!isSDExist) {
			Toast.makeText(XMDdz.mXMDdz, "SD卡不存在", Toast.LENGTH_SHORT).show();
			Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_SHARE, "shareToMiTalk error");
			return;
		} else {

			MiCommplatform.getInstance().shareToMiTalk(XMDdz.mXMDdz, smillUrl, thumnaliUrl, normalUrl, new MiResponseHandler() {
						@Override
						protected void onError(int miStatus, JSONObject result) {

							// 5200: cancelled by user, -107: share failed
							if (miStatus == 5200) {

								Toast.makeText(XMDdz.mXMDdz, "取消分享", Toast.LENGTH_SHORT).show();
							} else
								if (miStatus == -107) {
									Toast.makeText(XMDdz.mXMDdz, "分享失败", Toast.LENGTH_SHORT).show();
								}

							// Every error sends the same error text, but only the two listed
							// statuses show a toast.
							Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_SHARE, "shareToMiTalk error");
						}

						@Override
						protected void onComplete(int miStatus, JSONObject result) {
							// The success message is sent for any status, but the toast appears
							// only for status 0.
							if (miStatus == 0) {
								Toast.makeText(XMDdz.mXMDdz, "分享成功", Toast.LENGTH_SHORT).show();
							}
							Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_SHARE, "shareToMiTalk success");
						}
					});
		}
	}

	public static void sendInviteMessage() {

		// One meta entry per platform, android and ios, each with an empty execute url.
		ArrayList<Map<String, String>> metainfo = new ArrayList<Map<String, String>>();
		Map<String, String> meta = new HashMap<String, String>();
		meta.put("os", "android");
		meta.put("executeurl", "");
		metainfo.add(meta);
		meta = new HashMap<String, String>();
		meta.put("os", "ios");
		meta.put("executeurl", "");
		metainfo.add(meta);

		// The invite goes to ThirdSdkCode.mitalk_uid, and the boolean and text are passed
		// unchanged.
		MiCommplatform.getInstance().sendInviteMessage(XMDdz.mXMDdz,ThirdSdkCode.mitalk_uid,
				false, "亲，赶紧来游戏让我抱抱大腿吧", metainfo, new MiResponseHandler() {
			@Override
			protected void onError(int sdkstatus, JSONObject result) {

				// 5200: cancelled by user, -107: invite failed
				if (sdkstatus == 5200) {

					Toast.makeText(XMDdz.mXMDdz, "取消邀请", Toast.LENGTH_SHORT).show();
				} else if (sdkstatus == -107) {
					Toast.makeText(XMDdz.mXMDdz, "邀请失败", Toast.LENGTH_SHORT).show();
				}

				// As in the share flow, any error status sends the error text, and only 5200 and
				// -107 show a toast.
				Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_INVITEFRIEND, "sendInviteMessage error");
			}

			@Override
			protected void onComplete(int sdkstatus, JSONObject result) {

				if (sdkstatus == 0) {
					Toast.makeText(XMDdz.mXMDdz, "邀请成功", Toast.LENGTH_SHORT).show();
				}
				Cocos2dxMessages.SendMessgesS(XMDdz.SDK_MITALK_INVITEFRIEND, "sendInviteMessage success");
			}
		});
	}

	public static void createLeaderBoardKeysDialog() {
		// Returns when loadGameInfo has not yet filled the keys.
		if (leaderboardKeys == null) {
			return;
		}
		int length = leaderboardKeys.length;
	}

	/**
	 * Both spinner indices reset to 0 whatever id is passed, before the switch.
	 */
	public static void createDialog(int id) {
		spinnerIndex = 0;
		spinnerIndex1 = 0;
		switch (id) {
			case 1003 :
				break;

			default :
				break;
		}
	}

	// ////////////////messageBlock///////////////////////
	// /////////alert Warning/////////////////////////
	public static void alert(Activity mActivity, String title, String message) {
	}

	public static void showProgressDialog() {
		// Creates the dialog only when none exists, so repeated calls do not stack dialogs.
		// Because it cannot be cancelled, only closeProgerssDialog can remove it.
		if(progressDialog == null)
		{
			progressDialog = ProgressDialog.show(XMDdz.mXMDdz, null, "正在获取请稍候...");
			progressDialog.setCancelable(false);
		}	
	}

	public static void closeProgerssDialog() {
		try {
			// A dialog that exists but is not showing is left in place. showProgressDialog will
			// then reuse it instead of creating a new one.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除用户信息
	public static void deleteMe() {
		// Shows the shared dialog and calls the SDK. Both callbacks close the dialog before
		// calling alert, and useHeart, updateResult, updateResults, messageblock and updateMe
		// follow the same pattern.
		showProgressDialog();
		MiCommplatform.getInstance().deleteMe(XMDdz.mXMDdz, new MiResponseHandler() {

					@Override
					protected void onError(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onError", "\n sdkstatus:" + sdkstatus);
					}

					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onComplete", result.toString());
					}

				});
	}

	// 消耗心
	public static void useHeart(int i) {
		showProgressDialog();
		// The int argument is passed unchanged to useHeart.
		MiCommplatform.getInstance().useHeart(XMDdz.mXMDdz, i, new MiResponseHandler() {

					@Override
					protected void onError(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onError", "\n sdkstatus:" + sdkstatus);
					}

					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onComplete", "\n sdkstatus:" + sdkstatus + "\n result:" + result);
					}

				});
	}

	// 非同步, 更新用户成绩
	public static void updateResult(String leaderboardKey, int score, int exp, byte[] publicData, byte[] staticData) {
		showProgressDialog();
		// The leaderboard key is passed as given. Valid keys are the ones cached in
		// leaderboardKeys by loadGameInfo.
		MiCommplatform.getInstance().updateResult(XMDdz.mXMDdz, leaderboardKey, score, exp, publicData, staticData, new MiResponseHandler() {

					@Override
					protected void onError(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onError", "\n sdkstatus:" + sdkstatus);
					}

					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onComplete", result.toString());
					}

				});
	}

	public static void updateResults(HashMap<String, Integer> data, int exp, byte[] publicData, byte[] staticData) {
		showProgressDialog();
		// The map uses the same key-to-value form that syncResults builds from the game's JSON.
		MiCommplatform.getInstance().updateResults(XMDdz.mXMDdz, data, exp, publicData, staticData, new MiResponseHandler() {

					@Override
					protected void onError(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onError", "\n sdkstatus:" + sdkstatus);
					}

					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onComplete", result.toString());
					}
				});

	}

	// 对其他用户设置禁言
	public static void messageblock(boolean isMesageBlocked) {
		showProgressDialog();
		// The requested state is sent as is. The cached isMessageBlocked flag changes only when
		// the reload below reads it back.
		MiCommplatform.getInstance().messageBlock(XMDdz.mXMDdz, isMesageBlocked, new MiResponseHandler() {

					@Override
					protected void onError(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onError", "\n sdkstatus:" + sdkstatus);
					}

					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onComplete", result.toString());
						// After a successful change, user data is reloaded so that
						// isMessageBlocked and currentHeart reflect the server again.
						loadgameMe();
					}

				});
	}

	public static void updateMe(int typeIndex, int heartIndex, byte[] publicData, byte[] privateData) {
		showProgressDialog();
		// typeIndex and heartIndex are passed unchanged, together with both data arrays.
		MiCommplatform.getInstance().updateMe(XMDdz.mXMDdz, typeIndex, heartIndex, publicData, privateData, new MiResponseHandler() {

					@Override
					protected void onError(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onError", "\n sdkstatus:" + sdkstatus);
					}

					@Override
					protected void onComplete(int sdkstatus, JSONObject result) {
						closeProgerssDialog();
						alert(XMDdz.mXMDdz, "onComplete", result.toString());
					}

				});
	}
	
	/**
	 * Dialog ids for createDialog, whose switch singles out only 1003.
	 */
	public final static int DIALOG_UPDATE_ME = 1001;//获取自己的排行榜信息
	public final static int DIALOG_UPDATE_RESULT = 1002;//向自己的某项排行榜更新自己的信息
	public final static int DIALOG_USE_HEART = 1003;//消耗心
	public final static int DIALOG_UPDATE_RESULTS = 1004;//更新所有排行榜信息
	public final static int DIALOG_MESSAGEBLOCK = 1005;//禁言
	public final static int DIALOG_SYNC_RESULT = 1006;//同步单个排行榜
	public final static int DIALOG_SYNC_RESULTS = 1007;//同步所有排行榜
}

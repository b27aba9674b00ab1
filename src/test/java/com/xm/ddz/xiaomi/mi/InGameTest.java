/*
 * Covers what the running game does when native code asks through Cocos2dxMessages: resource
 * downloads into ximi_res1, leaderboard, friend and sync calls, a video over the game, and
 * starting browsers, apps and activities. It also covers picking and uploading a photo, device
 * info and signal levels. Answers to native code are read as text lines from
 * Host.nativeReceived(). Downloads and uploads go to GameServer, which logs each file request.
 * Device info and levels come from Utils and are checked against the shadowed system services.
 * Every test starts from a new process, and most bring up XMDdz first.
 */
package com.xm.ddz.xiaomi.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xm.ddz.Host;
import com.xm.ddz.load.MaintainActivity;
import com.xm.ddz.load.VideoViewActivity;
import com.xm.ddz.third.picture.PhotoActivity;
import com.xm.ddz.third.thirdmitalk.ThirdMiTalkCode;
import com.xm.ddz.utils.ResDownloader;
import com.xm.ddz.utils.Utils;
import com.xm.ddz.utils.VideoView;

import ddzstub.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxMessages;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Downloads, leaderboards, video, apps, photo upload and device info, as native code asks. */
@RunWith(RobolectricTestRunner.class)
public class InGameTest {
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void inGameDownloadResumesUnzipsAndReports() throws Exception {
		Host.newProcess(null);
		Host.game();
		GameServer server = GameServer.get();
		byte[] zip = Host.zip("image/card.png", "card", "data/ResVersion.xml", "<ResVersion value=\"3\"/>");
		server.files.put("res3.zip", zip);
		File files = app().getFilesDir();
		// The saved version 3 plus the first 50 bytes in ximi.tmp1.tmp form a partial download.
		// After type 10, type 11 with "3", and type 8 with the address, the server sees exactly
		// one request, for bytes 50 onward.
		DDZApplication.saveManager.updateData("DownloadingVer2", 3);
		DDZApplication.saveManager.writeDataToFile();
		FileOutputStream partial = new FileOutputStream(new File(files, "ximi.tmp1.tmp"));
		partial.write(zip, 0, 50);
		partial.close();

		Cocos2dxMessages.GetMessageFromNativeHandle(10, "2");
		Cocos2dxMessages.GetMessageFromNativeHandle(11, "3");
		Cocos2dxMessages.GetMessageFromNativeHandle(8, server.url("res3.zip"));
		// Once the status reaches 3, loaded and total bytes both equal the full zip length, the 50
		// resumed bytes included, and the card image is unpacked.
		Host.waitFor(() -> ResDownloader.getDownloadStatus() == 3, 50);
		assertEquals(Arrays.asList("res3.zip bytes=50-"), server.fileRequests);
		assertEquals(zip.length, ResDownloader.getLoadedBytes());
		assertEquals(zip.length, ResDownloader.getTotalBytes());
		assertEquals("card", new String(Files.readAllBytes(new File(files, "ximi_res1/image/card.png").toPath())));
		// checkResValid accepts the unpacked set until one of its files is removed.
		assertTrue(ResDownloader.checkResValid());
		new File(files, "ximi_res1/image/card.png").delete();
		assertFalse(ResDownloader.checkResValid());

		// Type 9 sets the status back to 0.
		Cocos2dxMessages.GetMessageFromNativeHandle(9, "");
		Host.idle();
		assertEquals(0, ResDownloader.getDownloadStatus());

		// an archive that breaks off in its first entry is an error, not a resource set
		server.files.put("res4.zip", Arrays.copyOf(zip, 40));
		Cocos2dxMessages.GetMessageFromNativeHandle(11, "4");
		Cocos2dxMessages.GetMessageFromNativeHandle(8, server.url("res4.zip"));
		// Waiting for any status above 2 lets either outcome end the wait. The 40-byte archive
		// ends at 4, not 3.
		Host.waitFor(() -> ResDownloader.getDownloadStatus() > 2, 50);
		assertEquals(4, ResDownloader.getDownloadStatus());
	}

	@Test
	public void leaderboardCallsAnswerNativeCode() throws Exception {
		Host.newProcess(null);
		Host.game();
		// Type 17 answers with the game data as JSON and stores the keys of its leaderboards list,
		// in order.
		MiCommplatform.setGameData(new JSONObject("{\"leaderboards\":[{\"key\":\"wealthlist\"},{\"key\":\"classlist\"}]}"));
		Cocos2dxMessages.GetMessageFromNativeHandle(17, "");
		assertTrue(Host.nativeReceived().startsWith("Cocos2dxMessages.SendMessageToNativeS(17, {\"leaderboards\""));
		assertEquals(Arrays.asList("wealthlist", "classlist"), Arrays.asList(ThirdMiTalkCode.leaderboardKeys));

		// With no game data, type 18 and type 19 both answer with errcode -1.
		MiCommplatform.setGameData(null);
		Cocos2dxMessages.GetMessageFromNativeHandle(18, "");
		assertEquals("Cocos2dxMessages.SendMessageToNativeS(18, {\"errcode\":-1})\n", Host.nativeReceived());
		Cocos2dxMessages.GetMessageFromNativeHandle(19, "{\"wealthlist\":100,\"ladderchart\":7,\"exp\":3}");
		assertEquals("Cocos2dxMessages.SendMessageToNativeS(19, {\"errcode\":-1})\n", Host.nativeReceived());
		// The synced map keeps wealthlist and ladderchart from the input, fills the absent
		// classlist with 0, and leaves exp out.
		HashMap<String, Integer> sent = new HashMap<String, Integer>();
		sent.put("wealthlist", 100);
		sent.put("ladderchart", 7);
		sent.put("classlist", 0);
		assertTrue(MiCommplatform.getInstance().calls.contains("syncResults " + sent));
		// Input that is not JSON, and type 21, each answer with an error line naming the failed
		// call.
		Cocos2dxMessages.GetMessageFromNativeHandle(19, "not json");
		assertEquals("Cocos2dxMessages.SendMessageToNativeS(19, syncResults error)\n", Host.nativeReceived());
		Cocos2dxMessages.GetMessageFromNativeHandle(21, "");
		assertEquals("Cocos2dxMessages.SendMessageToNativeS(21, sendInviteMessage error)\n", Host.nativeReceived());
	}

	@Test
	public void gameDataAnswersWithFieldsMissingStillEndTheirCalls() throws Exception {
		Host.newProcess(null);
		Host.game();
		// Data without the expected fields must still end each call: no leaderboard keys,
		// rendering back to continuous, and the progress dialog dismissed.
		MiCommplatform.setGameData(new JSONObject("{\"heart\":\"none\",\"friends\":[]}"));
		try {
			Cocos2dxMessages.GetMessageFromNativeHandle(17, "");
			Host.idle();
			assertEquals(0, ThirdMiTalkCode.leaderboardKeys.length);
			Cocos2dxMessages.GetMessageFromNativeHandle(18, "");
			Host.idle();
			assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, Cocos2dxGLSurfaceView.getInstance().getRenderMode());
			ThirdMiTalkCode.getFriends();
			ThirdMiTalkCode.messageblock(true);
			ProgressDialog dialog = ThirdMiTalkCode.progressDialog;
			Host.idle();
			assertFalse(dialog.isShowing());
		} finally {
			// The game data is held by MiCommplatform across tests, so it is cleared even when an
			// assertion fails.
			MiCommplatform.setGameData(null);
		}
	}

	@Test
	public void oneProgressDialogCoversThreeLeaderboards() throws Exception {
		Host.newProcess(null);
		Host.game();
		// One dialog shows for the first type-20 call and stays through the second. After the
		// third it is dismissed, and loadNum is back at 0.
		Cocos2dxMessages.GetMessageFromNativeHandle(20, "wealthlist");
		Host.idle();
		ProgressDialog dialog = ThirdMiTalkCode.progressDialog;
		assertTrue(dialog.isShowing());
		Cocos2dxMessages.GetMessageFromNativeHandle(20, "ladderchart");
		Host.idle();
		assertTrue(dialog.isShowing());
		Cocos2dxMessages.GetMessageFromNativeHandle(20, "classlist");
		Host.idle();
		assertFalse(dialog.isShowing());
		assertEquals(0, XMDdz.loadNum);
		// Splitting on the answer prefix gives one more piece than there are matches, so three
		// answers give four pieces.
		assertEquals(3, Host.nativeReceived().split("SendMessageToNativeS\\(20, ").length - 1);
	}

	@Test
	public void shareToMiTalkNeedsAnSdCard() throws Exception {
		Host.newProcess(null);
		Host.game();
		// With external storage removed, type 22 answers with an error and shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Cocos2dxMessages.GetMessageFromNativeHandle(22, "/sdcard/p.png");
		assertEquals("Cocos2dxMessages.SendMessageToNativeS(22, shareToMiTalk error)\n", Host.nativeReceived());
		assertEquals("SD卡不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void type23PlaysTheVideoOverTheGameThenTellsNativeCode() throws Exception {
		Host.newProcess(null);
		XMDdz game = Host.game();
		// Type 23 adds a VideoView as the last child of the window's decor view. Once it has a
		// surface and 1000 have passed, native code gets type 30 with 1, and the view is gone from
		// the decor.
		Cocos2dxMessages.GetMessageFromNativeHandle(23, "");
		Host.idle();
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		VideoView video = (VideoView) decor.getChildAt(decor.getChildCount() - 1);
		Host.createSurface(video);
		Host.advance(1000);
		assertEquals("Cocos2dxMessages.SendMessageToNativeI(30, 1)\n", Host.nativeReceived());
		assertEquals(-1, decor.indexOfChild(video));
	}

	@Test
	public void browserAppsAndActivitiesStartFromNativeCode() throws Exception {
		Host.newProcess(null);
		Host.game();
		// Type 46 opens the address in a browser. Type 47 with this app's own package launches it,
		// which lands on VideoViewActivity.
		Cocos2dxMessages.GetMessageFromNativeHandle(46, "http://game.example/more");
		Host.idle();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://game.example/more"), browser.getData());
		Cocos2dxMessages.GetMessageFromNativeHandle(47, app().getPackageName());
		Host.idle();
		assertTrue(Host.next() instanceof VideoViewActivity);

		// Type 48 takes a class name and flags separated by a comma.
		Cocos2dxMessages.GetMessageFromNativeHandle(48, "com.xm.ddz.load.MaintainActivity,0");
		Host.idle();
		Activity maintain = Host.next();
		assertTrue(maintain instanceof MaintainActivity);
		// Back finishes the maintenance page.
		maintain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(maintain.isFinishing());
		// 500 ms later the game is told to close everything, which ends the process
		assertThrows(Host.Exit.class, () -> Host.advance(500));
	}

	@Test
	public void photoIsPickedUploadedAndItsAddressReachesNativeCode() throws Exception {
		Host.newProcess(null);
		Host.game();
		GameServer server = GameServer.get();
		// Type 49 opens PhotoActivity, which starts a pick. A second type 49 while it is open
		// starts nothing.
		Cocos2dxMessages.GetMessageFromNativeHandle(49, server.url("upload/p1.jpg?sig=abc"));
		Host.idle();
		Activity photo = Host.next();
		assertTrue(photo instanceof PhotoActivity);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Cocos2dxMessages.GetMessageFromNativeHandle(49, server.url("upload/p2.jpg"));
		Host.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		File picture = new File(app().getFilesDir(), "pick.png");
		// The app icon's bytes are copied into the file that the pick result points to.
		Files.write(picture.toPath(), Files.readAllBytes(new File("src/main/res/drawable/icon.png").toPath()));
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Host.waitFor(() -> photo.isFinishing(), 50);
		// After the upload has finished and the page has closed, native code gets the address
		// without its query string, and the server holds bytes under p1.jpg.
		assertEquals("Cocos2dxMessages.SendMessageToNativeAliyunPUrl(" + server.url("upload/p1.jpg") + ")\n", Host.nativeReceived());
		assertTrue(server.uploads.get("p1.jpg").length > 0);
	}

	@Test
	public void deviceInfoAnswersEachCode() throws Exception {
		Host.newProcess(null);
		Host.game();
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865424021361155");
		// The device id comes prefixed with I| and the Android id with A|. Code 50 has no answer
		// and gives an empty string.
		assertEquals("I|865424021361155", Utils.getDeviceInfo(Utils.DIT_DEVICEID));
		assertEquals("1", Utils.getDeviceInfo(Utils.DIT_CHANNELID));
		assertEquals(app().getPackageName(), Utils.getDeviceInfo(Utils.DIT_APP_NAME));
		assertEquals("1", Utils.getDeviceInfo(Utils.DIT_APP_VERSION));
		assertEquals("0", Utils.getDeviceInfo(Utils.DIT_IS_PHONE));
		assertEquals(Build.MODEL, Utils.getDeviceInfo(Utils.DIT_MODEL));
		assertEquals("xiaomi", Utils.getDeviceInfo(Utils.DIT_CHANNEL_NAME));
		// The channel DNS address and port match the config GameServer answered, so the port
		// equals the server's version port.
		assertEquals("127.0.0.1", Utils.getDeviceInfo(Utils.DIT_CHANNEL_DNSIP));
		assertEquals(String.valueOf(GameServer.get().versionPort()), Utils.getDeviceInfo(Utils.DIT_CHANNEL_DNSPORT));
		assertEquals("1.0.0", Utils.getDeviceInfo(Utils.DIT_CHANNEL_APKVERSION));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), Utils.getDeviceInfo(Utils.DIT_OS_VERSION));
		android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("A|a1b2", Utils.getDeviceInfo(Utils.DIT_ANDROID_ID));
		// Each call makes a new random UUID, so two calls differ.
		assertNotEquals(Utils.getDeviceInfo(Utils.DIT_RANDOM_UUID), Utils.getDeviceInfo(Utils.DIT_RANDOM_UUID));
		assertEquals("", Utils.getDeviceInfo(50));
		assertFalse(Utils.isFullAssets());
	}

	@Test
	public void wifiLevelComesFromTheSignal() throws Exception {
		Host.newProcess(null);
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(-50);
		shadowOf(wifi).setConnectionInfo(info);
		// RSSI -50 on an enabled connection gives level 4. With Wi‑Fi off, the level equals
		// calculateSignalLevel for RSSI 0 over five levels.
		assertEquals(4, Utils.getmWifiSignalLevel());
		wifi.setWifiEnabled(false);
		assertEquals(WifiManager.calculateSignalLevel(0, 5), Utils.getmWifiSignalLevel());
	}

	@Test
	public void installerAndActivityStartsFromNativeCode() throws Exception {
		Host.newProcess(null);
		File apk = new File(app().getFilesDir(), "new.apk");
		Files.write(apk.toPath(), "apk".getBytes());
		// installApk starts a package-archive view only when the file exists; for a missing file
		// it returns false.
		assertTrue(Utils.installApk(apk.getPath(), app()));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(Utils.installApk(new File(app().getFilesDir(), "none.apk").getPath(), app()));

		// startActivityFromC needs "class,flags". Without the comma, or with an unknown class, it
		// returns false. On success the intent carries StartType true and exactly the given flags.
		assertFalse(Utils.startActivityFromC(app(), "com.xm.ddz.load.MaintainActivity"));
		assertFalse(Utils.startActivityFromC(app(), "com.xm.ddz.None,0"));
		assertTrue(Utils.startActivityFromC(app(), "com.xm.ddz.load.MaintainActivity," + Intent.FLAG_ACTIVITY_NEW_TASK));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(started.getBooleanExtra("StartType", false));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
	}
}

/*
 * Checks XMDdz as native code sees it. Messages enter through
 * Cocos2dxMessages.GetMessageFromNativeHandle as a type number plus a string, and answers are read
 * back as text lines from Host.nativeReceived(). The SDK classes used here expose static counters,
 * call logs and canned answers. Tests set the answers (account, login error, pay code) before
 * sending a message, and compare counters against values read at the start. Every test starts a
 * new process, and all but the life-cycle test bring up the game through Host.game().
 */
package com.xm.ddz.xiaomi.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xm.ddz.Host;
import com.xm.ddz.load.LogoXMActivity;
import com.xm.ddz.utils.Constant;
import com.xm.ddz.utils.Utils;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxMessages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import elsavio.phone.ThirdSdkUmengFeedback;

/** XMDdz's life cycle, and login and pay as native code asks for them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Subscriber value passed to newProcess in the life-cycle test. With it, billing
	 * initialisation runs and GameInterface.initCount rises by one.
	 */
	private static final String CHINA_MOBILE = "460001234567890";

	/**
	 * Sends a battery-changed broadcast, then idles so the receiver has run before the caller
	 * asserts. Level 45 of scale 50 reads back as 90, that is 45 * 100 / 50.
	 */
	private static void battery(int level, int scale) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
		Host.idle();
	}

	/**
	 * Sets a GSM signal with the given RSSI on the TelephonyManager shadow, then idles. An RSSI of
	 * -60 reads back as level 4.
	 */
	private static void signal(int rssi) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Arrays.asList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build());
		Host.idle();
	}

	@Test
	public void lifeCycleSetsUpTheSdksFeedsTheLevelsAndExitsBillingOnce() throws Exception {
		Host.newProcess(CHINA_MOBILE);
		// Read first because these counters are static and carry over from earlier tests.
		int inits = GameInterface.initCount;
		int exits = GameInterface.exitCount;
		ActivityController<XMDdz> game = Host.gameController();
		assertTrue(Host.nativeReceived().contains("Cocos2dxMessages.SendMessageToNativeI(18, 0)"));
		assertEquals("YOUR_XIAOMI_APP_ID", MiCommplatform.getInstance().appInfo.getAppId());

		// Mobile setup completes later, so the test waits for Constant.bInitMobile before checking
		// the billing, WeChat and push registrations.
		Host.waitFor(() -> Constant.bInitMobile, 100);
		assertEquals(inits + 1, GameInterface.initCount);
		assertTrue(WXAPIFactory.registered.contains(Constant.Weixin_AppId));
		assertTrue(MiPushClient.calls.contains("registerPush YOUR_XIAOMI_APP_ID"));

		battery(45, 50);
		assertEquals(90, Utils.getBatteryLevel());
		signal(-60);
		assertEquals(4, Utils.getMobileSignalLevel());
		// While paused, the levels stay at 90 and 4 even after lower readings, so new readings
		// only land while the game is resumed.
		game.pause();
		battery(10, 50);
		signal(-120);
		assertEquals(90, Utils.getBatteryLevel());
		assertEquals(4, Utils.getMobileSignalLevel());
		assertTrue(MobclickAgent.events.contains("pause XMDdz"));

		// Destroy exits billing once. The later finishMe ends the process (Host.Exit) without a
		// second billing exit.
		game.stop().destroy();
		assertEquals(exits + 1, GameInterface.exitCount);
		assertThrows(Host.Exit.class, LogoXMActivity::finishMe);
		assertEquals(exits + 1, GameInterface.exitCount);
	}

	@Test
	public void signedInLoginReachesNativeCode() throws Exception {
		Host.newProcess(null);
		Host.game();
		MiCommplatform.setAccount(new MiAccountInfo(42, "s1"));
		// Type 1 with a signed-in account sends the uid and session to native code, sets
		// bLoginSdk, and leaves rendering continuous.
		Cocos2dxMessages.GetMessageFromNativeHandle(1, "");
		assertTrue(Host.nativeReceived().contains("Cocos2dxMessages.SendMessageToNativeLogin(42, s1, 1)"));
		assertTrue(XMDdz.bLoginSdk);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, Cocos2dxGLSurfaceView.getInstance().getRenderMode());
	}

	@Test
	public void everyLoginErrorReachesNativeCodeAsError() throws Exception {
		Host.newProcess(null);
		Host.game();
		// Each of the four codes produces the same single error line, and bLoginSdk stays false
		// throughout.
		for (int code : new int[] { -102, -103, -104, -18006 }) {
			MiCommplatform.setLoginError(code);
			Cocos2dxMessages.GetMessageFromNativeHandle(1, "");
			assertEquals("Cocos2dxMessages.SendMessageToNativeS(3, error)\n", Host.nativeReceived());
		}
		assertFalse(XMDdz.bLoginSdk);
	}

	@Test
	public void twoMessagesSentBeforeTheGLThreadRunsArriveEach() throws Exception {
		Host.newProcess(null);
		Host.game();
		// With the GL thread held, both messages are queued before either runs. Releasing the
		// latch delivers both, in sending order.
		CountDownLatch busy = Host.holdGLThread();
		Cocos2dxMessages.SendMessgesS(1, "a");
		Cocos2dxMessages.SendMessgesS(2, "b");
		busy.countDown();
		assertEquals("Cocos2dxMessages.SendMessageToNativeS(1, a)\nCocos2dxMessages.SendMessageToNativeS(2, b)\n", Host.nativeReceived());
	}

	@Test
	public void payLogsInFirstThenPaysAndNativeCodeGetsTheAnswer() throws Exception {
		Host.newProcess(null);
		Host.game();
		MiCommplatform.setAccount(new MiAccountInfo(42, "s1"));
		MiCommplatform.setPayCode(0);
		// The third and fourth fields reach the pay call as o7 and 6. Rendering is when-dirty at
		// this point, and pay code 0 is answered to native code as 0.
		Cocos2dxMessages.GetMessageFromNativeHandle(5, "1_$_42_$_o7_$_6_$_2_$_1");
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, Cocos2dxGLSurfaceView.getInstance().getRenderMode());
		assertEquals("Cocos2dxMessages.SendMessageToNativeS(5, 0)\n", Host.nativeReceived());
		// the fee is trimmed like the other fields
		Cocos2dxMessages.GetMessageFromNativeHandle(5, "1_$_42_$_o8_$_ 6 _$_2_$_1");
		assertEquals("Cocos2dxMessages.SendMessageToNativeS(5, 0)\n", Host.nativeReceived());
		// Login runs only before the first pay; the second pay goes straight through.
		assertEquals(Arrays.asList("miLogin", "miUniPayOnline o7 6", "miUniPayOnline o8 6"), MiCommplatform.getInstance().calls);
	}

	@Test
	public void payFeeSplitsOnEachOfTheSeparatorCharacters() throws Exception {
		Host.newProcess(null);
		Host.game();
		// Each '_' and each '$' separates on its own, and empty pieces are dropped. So "1_$_42"
		// gives "1" then "42", and "a_b$c" gives a, b and c.
		XMDdz.payFee("1_$_42_$_o7_$_6_$_2_$_1");
		assertArrayEquals(new String[] { "1", "42", "o7", "6", "2", "1" }, XMDdz.sUserInfo);
		XMDdz.payFee("a_b$c");
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(XMDdz.sUserInfo).subList(0, 3));
	}

	@Test
	public void type28SetsThePushAliasAndTheFeedbackUid() throws Exception {
		Host.newProcess(null);
		Host.game();
		// Type 28 hands the same string to the push alias and to the feedback uid.
		Cocos2dxMessages.GetMessageFromNativeHandle(28, "u77");
		assertTrue(MiPushClient.calls.contains("setAlias u77"));
		assertEquals("u77", ThirdSdkUmengFeedback.sMyGameUid);
	}

	@Test
	public void isAppExistAnswersForInstalledAppsOnly() throws Exception {
		Host.newProcess(null);
		Host.game();
		PackageInfo chat = new PackageInfo();
		chat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
		// Only the IsAppExist key with an installed package answers "1". An unknown package, or
		// any other key, gets an empty string.
		assertEquals("1", Cocos2dxMessages.getStringByKey3("IsAppExist", "com.tencent.mm", ""));
		assertEquals("", Cocos2dxMessages.getStringByKey3("IsAppExist", "com.example.none", ""));
		assertEquals("", Cocos2dxMessages.getStringByKey3("Other", "com.tencent.mm", ""));
	}

	@Test
	public void nativeEventsReachAnalytics() throws Exception {
		Host.newProcess(null);
		Host.game();
		// One-string events are trimmed, and two-string events are joined as first:second.
		Cocos2dxMessages.GetMessageOneStr(" 3000Win ");
		Cocos2dxMessages.GetMessageTwoStr("SC_Game", "3010Lose");
		assertTrue(MobclickAgent.events.containsAll(Arrays.asList("3000Win", "SC_Game:3010Lose")));
	}
}

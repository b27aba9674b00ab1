/*
 * Drives the game's share and web-page features the way native code does, by sending numbered
 * messages through Cocos2dxMessages and XmWebMessage, then checks what reached the WeChat stub,
 * the web views and native code. Each test starts with Host.newProcess and Host.game, and calls
 * Host.idle before it reads results queued by the messages. Shares are read back from
 * WXAPIFactory.sent through lastShare. Web pages are read through Robolectric's WebView shadow,
 * and their JavaScript bridge is called by reflection.
 */
package com.xm.ddz.xiaomi.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xm.ddz.Host;
import com.xm.ddz.load.UpgradeUtils;
import com.xm.ddz.utils.Constant;
import com.xm.ddz.xiaomi.mi.wxapi.AppRegister;
import com.xm.ddz.xiaomi.mi.wxapi.WXEntryActivity;
import com.xm.web.XmWebMessage;
import com.xm.web.XmWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxMessages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Share and web pages, as native code asks for them. */
@RunWith(RobolectricTestRunner.class)
public class ShareWebTest {

	/**
	 * Returns the newest request in WXAPIFactory.sent; with nothing sent the index is -1, so it
	 * fails rather than returning null.
	 */
	private static SendMessageToWX.Req lastShare() {
		return (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
	}

	@Test
	public void shareFieldsThenType16ShareTheGameToTheMoments() throws Exception {
		// Types 12 to 15 only store share fields, and type 16 sends the share. The expected
		// request takes its description from type 14 and its page URL from type 16.
		Host.newProcess(null);
		Host.game();
		Cocos2dxMessages.GetMessageFromNativeHandle(12, "1001");
		Cocos2dxMessages.GetMessageFromNativeHandle(13, "1");
		Cocos2dxMessages.GetMessageFromNativeHandle(14, "来玩斗地主");
		Cocos2dxMessages.GetMessageFromNativeHandle(15, "/none.png");
		Cocos2dxMessages.GetMessageFromNativeHandle(16, "http://game.example/share");
		Host.idle();
		SendMessageToWX.Req req = lastShare();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("来玩斗地主", req.message.description);
		assertEquals("http://game.example/share", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		// Counting requests first lets the test show that a share on channel 1002 adds nothing.
		int sent = WXAPIFactory.sent.size();
		Cocos2dxMessages.GetMessageFromNativeHandleShare(0, 1002, "x", "", "http://game.example/other");
		Host.idle();
		assertEquals("only channel 1001 shares", sent, WXAPIFactory.sent.size());
	}

	@Test
	public void screenPicturesGoToTheMomentsOrWhereThePlayerChooses() throws Exception {
		Host.newProcess(null);
		Host.game();
		Cocos2dxMessages.GetMessageFromNativeHandle(43, "/sdcard/screen.png");
		Host.idle();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastShare().scene);
		assertEquals("/sdcard/screen.png", ((WXImageObject) lastShare().message.mediaObject).imagePath);

		// Unlike type 43, type 44 asks the player first; the positive button picks WXSceneSession,
		// which is 0 in the stub.
		Cocos2dxMessages.GetMessageFromNativeHandle(44, "/sdcard/screen2.png");
		Host.idle();
		Host.click(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(SendMessageToWX.Req.WXSceneSession, lastShare().scene);
	}

	@Test
	public void weChatsAnswerReachesNativeCode() throws Exception {
		Host.newProcess(null);
		Host.game();
		// Share state is set directly, so the WeChat answer is tied to channel 1001. The expected
		// native call carries 1001, 1 and the error code -2 from the intent, and -2 shows the
		// cancelled-share toast.
		XMDdz.shareChannelId = 1001;
		XMDdz.isShared = 1;
		Intent answer = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2);
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertEquals("Cocos2dxMessages.SendMessageToNativeShare(1001, 1, -2)\n", Host.nativeReceived());
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());

		// Clearing the list makes index 0 the registration made by AppRegister alone.
		WXAPIFactory.registered.clear();
		new AppRegister().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		assertEquals(Constant.Weixin_AppId, WXAPIFactory.registered.get(0));
	}

	@Test
	public void pageDialogOpensOverItsBackgroundAndClosesThreeWays() throws Exception {
		Host.newProcess(null);
		XMDdz game = Host.game();
		Cocos2dxMessages.GetMessageFromNativeHandle(40, "http://game.example/notice");
		Host.idle();
		// The page is kept in a local variable because closing sets m_webView to null.
		WebView page = game.m_webView;
		assertEquals("http://game.example/notice", shadowOf(page).getLastLoadedUrl());
		game.m_backButton.performClick();
		assertNull(game.m_webView);
		// Each close, by button or by back key, tells native code (1000, 0).
		assertEquals("Cocos2dxMessages.SendMessageToNativeI(1000, 0)\n", Host.nativeReceived());

		// Type 42 sets the background picture before type 40 opens the page; the test expects a
		// bitmap 640 pixels wide.
		Cocos2dxMessages.GetMessageFromNativeHandle(42, "image/web/zhuomian_bg.jpg");
		Cocos2dxMessages.GetMessageFromNativeHandle(40, "http://game.example/notice");
		Host.idle();
		assertEquals(640, ((BitmapDrawable) game.m_imageView.getDrawable()).getBitmap().getWidth());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(game.m_webView);
		assertEquals("Cocos2dxMessages.SendMessageToNativeI(1000, 0)\n", Host.nativeReceived());
	}

	@Test
	public void xmWebViewGetsItsDataOpensAndAnswersItsPage() throws Exception {
		Host.newProcess(null);
		XMDdz game = Host.game();
		// Type 0 carries the JSON with token, URL, uid and screen, type 1 the expand text, and
		// type 2 opens the page.
		XmWebMessage.sendMessage(0, "{\"token\":\"t1\",\"url\":\"http://game.example/act\",\"uid\":\"u1\",\"screen\":0}");
		XmWebMessage.sendMessage(1, "gold");
		XmWebMessage.sendMessage(2, "");
		Host.idle();
		WebView page = (WebView) Host.get(XmWebView.Instance(), "m_webView");
		assertEquals("http://game.example/act", shadowOf(page).getLastLoadedUrl());
		Object js = shadowOf(page).getJavascriptInterface("XmWebClass");
		// The bridge getters are read by name through call; GetCid is expected to give 1.
		assertEquals("t1 u1 gold 1", call(js, "GetToken") + " " + call(js, "GetUid") + " " + call(js, "GetExpand") + " " + call(js, "GetCid"));
		js.getClass().getMethod("SendMsgToCpp", String.class).invoke(js, "{\"a\":1}");
		js.getClass().getMethod("showToast", String.class).invoke(js, "hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals("XmWebMessage.SendWebMessageToCPP({\"a\":1})\n", Host.nativeReceived());

		Uri[] chosen = new Uri[1];
		// The lambda stands in for the page's file chooser, so the test can see which URI is
		// handed back.
		XmWebView.Instance().mUploadMessage = (ValueCallback<Uri>) uri -> chosen[0] = uri;
		// Request code 1 with RESULT_OK passes the intent's data to the callback, and the test
		// then expects the callback to be cleared.
		game.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/7")));
		assertEquals(Uri.parse("content://pictures/7"), chosen[0]);
		assertNull(XmWebView.Instance().mUploadMessage);

		// The back key hides the XmWebView page and sends (1000, 0) through XmWebMessage rather
		// than Cocos2dxMessages.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("XmWebMessage.SendWebMessageToNativeI(1000, 0)\n", Host.nativeReceived());
		assertTrue(!XmWebView.Instance().IsVisible());
	}

	@Test
	public void aJumpFromThePageReachesNativeCodeAndType41Closes() throws Exception {
		Host.newProcess(null);
		Host.game();
		XmWebMessage.sendMessage(0, "{\"token\":\"t1\",\"url\":\"http://game.example/act\",\"uid\":\"u1\",\"screen\":1}");
		XmWebMessage.sendMessage(2, "");
		Host.idle();
		Object js = shadowOf((WebView) Host.get(XmWebView.Instance(), "m_webView")).getJavascriptInterface("XmWebClass");
		// JumpScene(3) is expected to reach native code as SendWebMessageToNativeJs(3).
		js.getClass().getMethod("JumpScene", int.class).invoke(js, 3);
		assertEquals("XmWebMessage.SendWebMessageToNativeJs(3)\n", Host.nativeReceived());
		// Type 41 closes the XmWebView page and gives the same (1000, 0) answer as the back key.
		Cocos2dxMessages.GetMessageFromNativeHandle(41, "");
		assertEquals("XmWebMessage.SendWebMessageToNativeI(1000, 0)\n", Host.nativeReceived());
	}

	@Test
	public void xmWebViewKeepsItsBridgeOnItsHostAndOpensWithoutItsBackground() throws Exception {
		Host.newProcess(null);
		Host.game();
		// a second game screen gets its own web view, which the messages then reach
		Host.game();
		// the downloaded background is newer than the bundled one but cannot be read
		Host.set(UpgradeUtils.class, "mDlResVer", 99);
		// The file holds text, not an image, so decoding it must fail.
		File background = new File(UpgradeUtils.getDownloadResRoot(), "image/web/web_bg.png");
		background.getParentFile().mkdirs();
		Files.write(background.toPath(), "not a picture".getBytes());
		// With invalid image data disallowed, Robolectric's BitmapFactory gives null for these
		// bytes, so the page must still open without its background.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		XmWebMessage.sendMessage(0, "{\"token\":\"t1\",\"url\":\"http://game.example/act\",\"uid\":\"u1\",\"screen\":0}");
		XmWebMessage.sendMessage(2, "");
		Host.idle();
		WebView page = (WebView) Host.get(XmWebView.Instance(), "m_webView");
		WebViewClient client = shadowOf(page).getWebViewClient();
		// The client is called by hand because the shadow WebView does not load pages; after the
		// page finishes it is expected to be enabled.
		client.onPageStarted(page, "http://game.example/act", null);
		client.onPageFinished(page, "http://game.example/act");
		assertTrue(page.isEnabled());

		// A URL on another host still loads, but the bridge is removed from the page.
		client.shouldOverrideUrlLoading(page, "http://elsewhere.example/");
		assertEquals("http://elsewhere.example/", shadowOf(page).getLastLoadedUrl());
		assertNull(shadowOf(page).getJavascriptInterface("XmWebClass"));
		// Going back to the game host puts the bridge back.
		client.shouldOverrideUrlLoading(page, "http://game.example/next");
		assertNotNull(shadowOf(page).getJavascriptInterface("XmWebClass"));
		// A tel: link is not loaded in the view, so the last loaded URL stays the game page.
		client.shouldOverrideUrlLoading(page, "tel:119");
		assertEquals("http://game.example/next", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Calls a no-argument method by name; String.valueOf turns numbers into text and null into
	 * "null".
	 */
	private static String call(Object target, String name) throws Exception {
		Method method = target.getClass().getMethod(name);
		return String.valueOf(method.invoke(target));
	}
}

/*
 * Drives LogoXMActivity through its loading checks against GameServer. Each test sets the server's
 * config answer and version frame before the activity is built. The before-method gives every test
 * a new process, a config answer of "0" with an empty address, and Host.network(true); tests that
 * pass false get the Wi‑Fi question. Tests then read the outcome as the next activity, the latest
 * dialog, a started intent, files under the files directory, or the requests the server logged.
 * Downloads are put in the server's files map as named byte arrays and offered through the three
 * upgrade slots of the version frame.
 */
package com.xm.ddz.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.xm.ddz.Host;
import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.R;
import com.xm.ddz.xiaomi.mi.XMDdz;

import ddzstub.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** LogoXMActivity from the versions and the config to the game screen, an upgrade or an alert. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	/**
	 * A version-frame entry of zero, zero and an empty address. With it in all three slots the
	 * loader goes straight to the game, as noUpgradeStartsTheGame shows. Other entries are triples
	 * of the same shape. In the apk slot, 90 leads to a download or a store alert with no choice,
	 * and 89 leads to a choice that can be skipped.
	 */
	private static final Object[] NONE = { 0, 0, "" };
	private GameServer server;
	/**
	 * Kept so tests can still read the activity's fields and views after it has handed over to the
	 * next screen.
	 */
	private LogoXMActivity loading;

	@Before
	public void newProcess() throws Exception {
		Host.newProcess(null);
		server = GameServer.get();
		server.answerConfig("0", "");
		Host.network(true);
	}

	/**
	 * Builds the activity and polls until a next activity has started or a dialog is showing. It
	 * returns that activity, or null when the run stopped on a dialog, so alert tests ignore the
	 * result and read Host.dialog() instead.
	 */
	private Activity load() throws Exception {
		loading = Robolectric.buildActivity(LogoXMActivity.class).setup().get();
		Activity[] next = new Activity[1];
		Host.waitFor(() -> (next[0] = Host.next()) != null || ShadowDialog.getLatestDialog() != null, 50);
		return next[0];
	}

	private String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void noUpgradeStartsTheGame() throws Exception {
		server.versionAnswer = GameServer.versionFrame(0, NONE, NONE, NONE);
		assertTrue(load() instanceof XMDdz);
		// Each server is asked exactly once. The config path carries 1, 1, 1 and 0 joined by
		// slashes, and the version request carries the same four values joined by bars.
		assertEquals(Arrays.asList("/ddz/1/1/1/0"), server.configRequests);
		assertEquals(Arrays.asList("1|1|1|0"), server.versionRequests);
	}

	@Test
	public void configNotReachableAlertsShowsTheLogAndExits() throws Exception {
		server.config = null;
		load();
		AlertDialog alert = Host.dialog();
		assertEquals(text(R.string.str_net_error), Host.message(alert));
		// The positive button opens a second dialog whose text names the failed config connection.
		// The negative button on the first alert ends the process, which surfaces as Host.Exit.
		Host.click(alert, DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.message(Host.dialog()).contains("ConnectCfg Fail!"));
		assertThrows(Host.Exit.class, () -> Host.click(alert, DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void maintenanceOpensTheMaintenancePage() throws Exception {
		// Config answer "1" with a page address sends the loader to MaintainActivity, which loads
		// that address. Progress reaching 100 hides the loading text.
		server.answerConfig("1", server.url("maintain.html"));
		Activity page = load();
		assertTrue(page instanceof MaintainActivity);
		WebView web = page.findViewById(R.id.webView);
		assertEquals(server.url("maintain.html"), shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.textView_loading).getVisibility());
	}

	@Test
	public void result114AlertsMaintenance() throws Exception {
		// Result 114 in the version frame shows the maintenance alert instead of opening the page.
		server.versionAnswer = GameServer.versionFrame(114);
		load();
		assertEquals(text(R.string.str_maintain1), Host.message(Host.dialog()));
	}

	/**
	 * Lowercase hex of the MD5 digest. It is written into LibVersion.xml next to the library it
	 * belongs to.
	 */
	private static String md5(byte[] data) throws Exception {
		return new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
	}

	@Test
	public void soAndResUpgradesLandThenTheGameStarts() throws Exception {
		String lib = "a new game library";
		server.files.put("lib.zip", Host.zip("ddz.so", lib,
				"LibVersion.xml", "<x><Version value=\"2\"/><MD5 value=\"" + md5(lib.getBytes()) + "\"/></x>"));
		byte[] res = Host.zip("image/new.png", "new picture", "data/ResVersion.xml", "<ResVersion value=\"2\"/>");
		server.files.put("res.zip", res);
		File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
		// half of the res zip of the same version is already here
		DDZApplication.saveManager.updateData("DownloadingVer2", 2);
		DDZApplication.saveManager.writeDataToFile();
		// The saved downloading version 2 equals the res entry's version, and the first 100 bytes
		// already sit in the temporary file. The loader therefore resumes, and the server log
		// later shows a request for bytes 100 onward.
		FileOutputStream partial = new FileOutputStream(new File(filesDir, "ximi.tmp1_2.tmp"));
		partial.write(res, 0, 100);
		partial.close();
		// The lib entry (90) and the res entry (89) both carry version 2, and both are fetched
		// without any dialog.
		server.versionAnswer = GameServer.versionFrame(0, NONE, new Object[] { 90, 2, server.url("lib.zip") },
				new Object[] { 89, 2, server.url("res.zip") });

		assertTrue(load() instanceof XMDdz);
		assertEquals(lib, new String(Files.readAllBytes(new File(filesDir, "ddz.so").toPath())));
		// After the upgrade, others may not write the library in the files directory, and the
		// library is no longer loaded from assets. The res zip is unpacked under ximi_res1, with a
		// filedesc.txt beside it.
		assertFalse(Host.othersMayWrite(new File(filesDir, "ddz.so")));
		assertFalse(UpgradeUtils.isLoadLibInAssets());
		File root = new File(filesDir, "ximi_res1");
		assertEquals("new picture", new String(Files.readAllBytes(new File(root, "image/new.png").toPath())));
		assertTrue(new File(root, "filedesc.txt").isFile());
		assertTrue(server.fileRequests.contains("res.zip bytes=100-"));
		// Two downloads done out of two gives the label " 100% (2/2)", leading space included.
		assertEquals(" 100% (2/2)", ((TextView) loading.findViewById(R.id.text_percent)).getText().toString());
	}

	@Test
	public void mustUpgradeApkDownloadsThenInstalls() throws Exception {
		server.files.put("game.apk", "the new apk".getBytes());
		server.versionAnswer = GameServer.versionFrame(0, new Object[] { 90, 3, server.url("game.apk") }, NONE, NONE);
		// Built directly rather than through load(), because this test waits for the install
		// intent, not for a next activity or a dialog.
		loading = Robolectric.buildActivity(LogoXMActivity.class).setup().get();
		Intent[] install = new Intent[1];
		Host.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 50);
		// The install intent views the downloaded file as an Android package. Its path is read
		// back to check that all the bytes arrived.
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("the new apk", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath())));
	}

	@Test
	public void mustUpgradeApkWithoutUrlAlertsTheStore() throws Exception {
		// A required apk with no address cannot be fetched, so the alert points to the store.
		server.versionAnswer = GameServer.versionFrame(0, new Object[] { 90, 3, "" }, NONE, NONE);
		load();
		assertEquals(text(R.string.str_new_apk_in_store), Host.message(Host.dialog()));
	}

	@Test
	public void recommendedApkCanBeSkipped() throws Exception {
		server.versionAnswer = GameServer.versionFrame(0, new Object[] { 89, 3, server.url("game.apk") }, NONE, NONE);
		load();
		AlertDialog choice = Host.dialog();
		assertEquals(text(R.string.str_new_apk_for_chose), Host.message(choice));
		// The negative button skips the recommended apk: the game starts and the file server is
		// never asked.
		Host.click(choice, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Host.next() instanceof XMDdz);
		assertTrue(server.fileRequests.isEmpty());
	}

	@Test
	public void recommendedStoreApkCanBeSkippedWithoutWifi() throws Exception {
		// Without Wi‑Fi, declining the store choice leads to the download question. Declining that
		// too still starts the game.
		Host.network(false);
		server.versionAnswer = GameServer.versionFrame(0, new Object[] { 89, 3, "" }, NONE, NONE);
		load();
		assertEquals(text(R.string.str_new_apk_in_store_for_chose), Host.message(Host.dialog()));
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog question = Host.dialog();
		assertEquals(text(R.string.str_wifi_download), Host.message(question));
		Host.click(question, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Host.next() instanceof XMDdz);
	}

	@Test
	public void versionServerNotReachableAlertsAndTheSocketThreadEnds() throws Exception {
		// Binding port 0 gets a free port, and closing it leaves nothing listening there. Every
		// version-server port in the config below therefore refuses connections.
		ServerSocket free = new ServerSocket(0);
		String port = "\"" + free.getLocalPort() + "\"";
		free.close();
		server.config = "{\"dnsip\":\"127.0.0.1\",\"dnsport\":" + port + ",\"dnsport1\":" + port + ",\"dnsport2\":" + port
				+ ",\"authip\":\"127.0.0.1\",\"authport\":\"1\",\"extkey0\":\"0\",\"extkey1\":\"\"}";
		try {
			load();
			assertEquals(text(R.string.str_net_error), Host.message(Host.dialog()));
			// After the alert, the thread inside pXmSocket must end by itself within two seconds.
			Thread socket = (Thread) Host.get(Host.get(loading, "pXmSocket"), "mThread");
			socket.join(2000);
			assertFalse(socket.isAlive());
		} finally {
			// ConnectCfg keeps these ports in static fields that outlive the test, so they are
			// cleared even when an assertion fails.
			Host.set(ConnectCfg.class, "dnsport1", null);
			Host.set(ConnectCfg.class, "dnsport2", null);
		}
	}

	@Test
	public void apkDownloadWithoutWifiAsksFirst() throws Exception {
		Host.network(false);
		server.versionAnswer = GameServer.versionFrame(0, new Object[] { 90, 3, server.url("game.apk") }, NONE, NONE);
		load();
		AlertDialog question = Host.dialog();
		assertEquals(text(R.string.str_wifi_download), Host.message(question));
		// Declining the download without Wi‑Fi ends the process, and no file is fetched.
		assertThrows(Host.Exit.class, () -> Host.click(question, DialogInterface.BUTTON_NEGATIVE));
		assertTrue(server.fileRequests.isEmpty());
	}

	@Test
	public void aDownloadThatKeepsFailingIsRetriedThenAlerted() throws Exception {
		loading = Robolectric.buildActivity(LogoXMActivity.class).setup().get();
		DownloadAction[] actions = (DownloadAction[]) Host.get(loading, "mDownLoadAction");
		// the last of the retries is next
		Host.set(actions[0], "mErrorRetry", 9);
		// With the retry count already at 9, the missing zip is requested twice and then the
		// download-failed alert shows.
		server.versionAnswer = GameServer.versionFrame(0, NONE, NONE, new Object[] { 90, 2, server.url("missing.zip") });
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 50);
		assertEquals(text(R.string.str_download_fail), Host.message(Host.dialog()));
		assertEquals(2, server.fileRequests.size());
	}

	@Test
	public void backKeyAsksToExit() throws Exception {
		loading = Robolectric.buildActivity(LogoXMActivity.class).setup().get();
		// Back goes down and up through dispatchKeyEvent. The exit tip appears, and the activity
		// keeps running until it is answered.
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(text(R.string.str_exit_tip), Host.message(Host.dialog()));
		assertFalse(loading.isFinishing());
	}
}

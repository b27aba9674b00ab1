/*
 * Each test first calls Host.newProcess(null), which resets the static state left by earlier tests
 * and restarts the application with no SIM. Each part is then driven as the host or native code
 * would drive it: the report service through its AIDL binder, and the download screen and
 * downloader against the local GameServer. Music, search, the push service, the log and the crash
 * calls are driven through their static entry points. Work that runs on other threads is awaited
 * with Host.waitFor, which runs the main looper and the clock until a condition holds.
 */
package com.xm.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.xm.ddz.aidl.IExceptionReportApi;
import com.xm.ddz.load.DownloadActivity;
import com.xm.ddz.log.XMLog;
import com.xm.ddz.utils.CrashEyeUtil;
import com.xm.ddz.utils.PkgDownloader;
import com.xm.ddz.utils.SearchEngine;
import com.xm.ddz.xiaomi.mi.GameGuardService;
import com.xm.ddz.xiaomi.mi.R;
import com.xm.ddz.xiaomi.mi.XMDdz;
import com.xsj.crasheye.Crasheye;
import com.zenrofen.push.service.PushService;

import ddzstub.GameServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxMusic;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The side parts, each started where the host or native code starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * The Robolectric application, used for its files folder and system services.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void crashReportIsPostedOnceUnlessTheClientEndsWell() throws Exception {
		Host.newProcess(null);
		GameServer server = GameServer.get();
		// The service is only created, and its binder is taken straight from onBind and wrapped as
		// the AIDL interface.
		ServiceController<GameGuardService> guard = Robolectric.buildService(GameGuardService.class).create();
		IExceptionReportApi api = IExceptionReportApi.Stub.asInterface(guard.get().onBind(new Intent()));
		// The test expects codes 1 to 4 to set device, type, log and report address, as the
		// checked post body shows.
		api.postMessage(1, "dev1");
		api.postMessage(2, "crash");
		api.postMessage(3, "stack");
		api.postMessage(4, server.url("report"));
		// Unbinding after an unfinished report is expected to post it exactly once.
		guard.get().onUnbind(new Intent());
		Host.waitFor(() -> server.posts.size() == 1, 50);
		assertEquals("/report device=dev1&type=crash&log=stack", server.posts.get(0));

		// After rebinding, a message with an unknown code 7 is expected to post at once, with 7 as
		// type and the device kept from before.
		guard.get().onBind(new Intent());
		api.postMessage(7, "oops");
		Host.waitFor(() -> server.posts.size() == 2, 50);
		assertEquals("/report device=dev1&type=7&log=oops", server.posts.get(1));
		// Code 0 with empty text counts as a clean end; the 300 ms sleep gives any post time to
		// arrive, and the count must stay at 2.
		api.postMessage(0, "");
		guard.get().onUnbind(new Intent());
		Thread.sleep(300);
		assertEquals(2, server.posts.size());
	}

	@Test
	public void debugDownloadGetsTheLibraryAndResourcesThenStartsTheGame() throws Exception {
		Host.newProcess(null);
		GameServer server = GameServer.get();
		// The server offers the library and a resource zip holding one file.
		server.files.put("libcocos2dcpp.so", "library".getBytes());
		server.files.put("ximi_res.zip", Host.zip("image/a.png", "picture"));
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// peek leaves the start request in place, so the next line can still take it.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 50);
		assertEquals(XMDdz.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("library", new String(Files.readAllBytes(new File(app().getFilesDir(), "libcocos2dcpp.so").toPath())));
		// After the app's chmod, neither group nor others may write the library.
		assertFalse(Host.othersMayWrite(new File(app().getFilesDir(), "libcocos2dcpp.so")));
		// The resources are expected under the storage path in "ximi_res8/".
		assertEquals("picture", new String(Files.readAllBytes(new File(download.getStoragePath(), "ximi_res8/image/a.png").toPath())));
		// The URL label is expected to show the last address fetched, the resource zip.
		assertEquals(server.url("ximi_res.zip"), ((TextView) download.findViewById(R.id.textViewURL)).getText().toString());
		assertEquals("100%", ((TextView) download.findViewById(R.id.textViewLoading2)).getText().toString());

		// a longer temp file is left from an interrupted run
		File again = new File(app().getFilesDir(), "again.so");
		// The stale temp file holds 27 bytes; the result must be exactly the 7-byte "library",
		// with none of the old tail left.
		Files.write(new File(again.getPath() + ".tmp").toPath(), "a much longer stale library".getBytes());
		new PkgDownloader(again.getPath(), server.url("libcocos2dcpp.so")).tryToLoad();
		Host.waitFor(again::isFile, 50);
		assertEquals("library", new String(Files.readAllBytes(again.toPath())));
	}

	@Test
	public void aFailedDebugDownloadSaysSo() throws Exception {
		Host.newProcess(null);
		// No files are put on the server here, so the download has nothing to fetch.
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		TextView text = download.findViewById(R.id.textViewLoading1);
		Host.waitFor(() -> text.getText().length() > 0, 50);
		// The failure text is expected both in the label and in a toast.
		assertEquals("下载文件失败", text.getText().toString());
		assertEquals("下载文件失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backgroundMusicPlaysPausesAndEnds() throws Exception {
		Host.newProcess(null);
		// Init comes first, because calls made before it are dropped.
		Cocos2dxMusic.InitCocos2dxMusic(app());
		Cocos2dxMusic.preloadBackgroundMusic("image/mp4/mi.mp4");
		Cocos2dxMusic.playBackgroundMusic("image/mp4/mi.mp4", true);
		assertTrue(Cocos2dxMusic.isBackgroundMusicPlaying());
		Cocos2dxMusic.pauseBackgroundMusic();
		assertFalse(Cocos2dxMusic.isBackgroundMusicPlaying());
		Cocos2dxMusic.resumeBackgroundMusic();
		assertTrue(Cocos2dxMusic.isBackgroundMusicPlaying());
		// A volume of 1.5 is expected to read back as 1.0.
		Cocos2dxMusic.setBackgroundMusicVolume(1.5f);
		assertEquals(1.0f, Cocos2dxMusic.getBackgroundMusicVolume(), 0);
		// the player keeps to the states a real one allows
		MediaPlayer player = (MediaPlayer) Host.get(Host.get(Cocos2dxMusic.class, "sMusic"), "mBackgroundMediaPlayer");
		// EMULATE makes calls that are invalid in the player's current state fail as on a device,
		// so stopping and playing again must follow legal state changes.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		Cocos2dxMusic.stopBackgroundMusic();
		assertFalse(Cocos2dxMusic.isBackgroundMusicPlaying());
		Cocos2dxMusic.playBackgroundMusic("image/mp4/mi.mp4", true);
		assertTrue(Cocos2dxMusic.isBackgroundMusicPlaying());
		// SILENT lets rewind after stop pass without an error; after 100 ms on the clock the music
		// is expected to be playing again.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
		Cocos2dxMusic.stopBackgroundMusic();
		Cocos2dxMusic.rewindBackgroundMusic();
		Host.advance(100);
		assertTrue(Cocos2dxMusic.isBackgroundMusicPlaying());

		// A file from the files folder rather than an asset, played without looping.
		File song = new File(app().getFilesDir(), "song.mp4");
		Files.write(song.toPath(), "song".getBytes());
		Cocos2dxMusic.playBackgroundMusic(song.getPath(), false);
		assertTrue(Cocos2dxMusic.isBackgroundMusicPlaying());
		Cocos2dxMusic.end();
		assertFalse(Cocos2dxMusic.isBackgroundMusicPlaying());
		// After end, the volume is expected to read 0.0.
		assertEquals(0.0f, Cocos2dxMusic.getBackgroundMusicVolume(), 0);
	}

	/**
	 * Records the last content and the finish flag; found stays null until the search ends, which
	 * is what the waits below poll.
	 */
	private static class Answer implements SearchEngine.SearchCallBack {
		String content;
		Boolean found;

		public void onPrepareSearch() {
		}

		public void onSearchStart() {
		}

		public void onSearching() {
		}

		public void onSearchStop(byte[] b, int size) {
			// Only the first size bytes are content, decoded with the platform's default charset.
			content = new String(b, 0, size);
		}

		public void onFinishSearch(boolean f) {
			found = f;
		}
	}

	@Test
	public void searchHandsOverTheContentOrTimesOut() throws Exception {
		Host.newProcess(null);
		GameServer server = GameServer.get();
		server.files.put("search.txt", "three players".getBytes());
		SearchEngine engine = new SearchEngine();
		Answer answer = new Answer();
		engine.setSearchCallBack(answer);
		engine.search(server.url("search.txt"));
		Host.waitFor(() -> answer.found != null, 50);
		assertEquals("three players", answer.content);
		assertTrue(answer.found);

		// The socket is bound but never accepted, so the request gets no answer and the 300 ms
		// timeout must end the search with found false.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			SearchEngine slow = new SearchEngine();
			Answer none = new Answer();
			slow.setSearchCallBack(none);
			slow.setSearchTimeOut(300);
			slow.search("http://127.0.0.1:" + silent.getLocalPort() + "/search");
			Host.waitFor(() -> none.found != null, 50);
			assertFalse(none.found);
			assertTrue(slow.iSSearchTimeOut());
		}

		// an answer of unknown length, sent in chunks, that the server then leaves open
		try (ServerSocket chunked = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// One answer: a 5-byte chunk "three" and the closing zero-length chunk. The socket is
			// then held for 5 s, longer than the 3000 ms timeout, so the search must finish on the
			// closing chunk and not on the connection closing.
			new Thread(() -> {
				try (Socket client = chunked.accept()) {
					client.getInputStream().read(new byte[4096]);
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nthree\r\n0\r\n\r\n".getBytes());
					Thread.sleep(5000);
				} catch (Exception e) {
				}
			}).start();
			SearchEngine chunks = new SearchEngine();
			Answer three = new Answer();
			chunks.setSearchCallBack(three);
			chunks.setSearchTimeOut(3000);
			chunks.search("http://127.0.0.1:" + chunked.getLocalPort() + "/search");
			Host.waitFor(() -> three.found != null, 50);
			assertEquals("three", three.content);
			assertTrue(three.found);
		}
	}

	@Test
	public void aPushMessageShowsAsANotification() throws Exception {
		Host.newProcess(null);
		// One start command carries the message, as a push would.
		Robolectric.buildService(PushService.class, new Intent().putExtra(PushService.EXTRA_MESSAGE, "比赛开始了")).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is made on the service's executor thread, so the test waits for it.
		Host.waitFor(() -> shadowOf(manager).size() == 1, 50);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("比赛开始了", shadowOf(shown).getContentText().toString());
		assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
	}

	@Test
	public void logIsKeptSavedShownCopiedAndCleared() throws Exception {
		Host.newProcess(null);
		Host.game();
		// Cleared first, so that lines logged while the game started do not count.
		XMLog.Clear();
		XMLog.Add("socket is connect false");
		XMLog.Save();
		String tip = app().getString(R.string.str_error_code_tip);
		// The saved file is the tip line followed by each added line, each ending in a newline.
		assertEquals(tip + "\nsocket is connect false\n", new String(Files.readAllBytes(new File(app().getFilesDir(), "log.txt").toPath())));
		XMLog.Show();
		Host.idle();
		assertEquals(tip + "\nsocket is connect false\n", Host.message(Host.dialog()));
		// The positive button is expected to copy the shown text to the clipboard.
		Host.click(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(tip + "\nsocket is connect false\n", clipboard.getText().toString());
		// Clearing and saving again is expected to replace the file, not append to it.
		XMLog.Clear();
		XMLog.Add("again");
		XMLog.Save();
		assertEquals(tip + "\nagain\n", new String(Files.readAllBytes(new File(app().getFilesDir(), "log.txt").toPath())));
	}

	@Test
	public void crashEyeCallsAndTheNativeCallbackAreHandedOn() throws Exception {
		Host.newProcess(null);
		CrashEyeUtil.SendScriptException("lua error", "stack", "lua");
		CrashEyeUtil.SendExtraData("room", "12");
		CrashEyeUtil.SendBreadcrumb("deal");
		assertNotNull(CrashEyeUtil.GetUUId());
		// Crasheye.calls records each call as text; containsAll leaves the order and any other
		// calls free.
		assertTrue(Crasheye.calls.containsAll(Arrays.asList("scriptException lua error lua", "extra room=12", "breadcrumb deal")));
		// callFromC is expected to return 0 both for code 1000 with an address and for code 2 with
		// null bytes.
		assertEquals(0, MessageCallback.callFromC(1000, "http://game.example/new.apk".getBytes()));
		assertEquals(0, MessageCallback.callFromC(2, null));
	}
}

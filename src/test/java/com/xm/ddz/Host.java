package com.xm.ddz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xm.ddz.load.LoadingManager;
import com.xm.ddz.load.UpgradeUtils;
import com.xm.ddz.utils.Constant;
import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.XMDdz;

import ddzstub.GameServer;
import ddzstub.NativeCalls;

import elsavio.ThirdChannelData;
import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part in tests and the start example: surfaces, media, the next activity, exits,
 * and the app's per-process state that a new process would start without.
 */
public class Host {
	/** Thrown instead of ending the JVM when the app (not the test runner) calls System.exit. */
	public static class Exit extends SecurityException {
	}

	static {
		// Every other permission check passes, so only exits are affected.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// Throws only when an app class outside Host is on the stack. Host, its nested
				// classes and the test runner can still exit.
				for (Class<?> caller : getClassContext()) {
					if (caller.getName().startsWith("com.xm.") && !caller.getName().startsWith(Host.class.getName()))
						throw new Exit();
				}
			}
		});
	}

	/**
	 * A new process: the per-process state of the last test is gone and the application starts
	 * again, with the phone's subscriber id (null for no SIM card).
	 */
	public static void newProcess(String imsi) throws Exception {
		// The resets below are the statics a new process would start without. Statics not listed
		// here carry over from one test to the next.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		set(DDZApplication.class, "imsiCard1", -1);
		set(ThirdXmSdk.class, "imsiCard", -1);
		ThirdChannelData.mThirdChannelData = new ThirdChannelData();
		ThirdXmPay.mThirdXmPay = new ThirdXmPay();
		Constant.bInitMobile = false;
		Constant.bExitMobile = false;
		XMDdz.bLoginSdk = false;
		XMDdz.loadNum = 0;
		com.xm.ddz.third.thirdmitalk.ThirdMiTalkCode.progressDialog = null;
		MiCommplatform.setAccount(null);
		set(LoadingManager.class, "m_Context", null);
		set(UpgradeUtils.class, "initFinishCb", null);
		set(UpgradeUtils.class, "mIsResVerInitFinish", false);
		set(com.xm.ddz.load.VideoViewActivity.class, "m_Place", -1);
		set(com.xm.ddz.load.Logo3rdActivity.class, "m_Place", -1);
		set(com.xm.ddz.load.LogoXMActivity.class, "m_Place", -1);
		com.xm.ddz.load.LogoXMActivity.me = null;
		XMDdz.mXMDdz = null;
		set(com.xm.web.XmWebMessage.class, "jnihandlerListener", null);
		// Every media source reads as 1000 ms long and ready without delay, so players prepare
		// without a real file.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Runs after the resets, as the application's start does in a new process.
		app.onCreate();
	}

	public static void set(Object target, String name, Object value) throws Exception {
		Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		// A static field takes a null target. Unlike get, only the class's own fields are
		// searched, not its superclasses'.
		field.set(target instanceof Class ? null : target, value);
	}

	public static Object get(Object target, String name) throws Exception {
		Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
		while (true) {
			try {
				Field field = cls.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				// Walks up the superclasses. A name found nowhere ends in a NullPointerException
				// once the chain runs out.
				cls = cls.getSuperclass();
			}
		}
	}

	/** Runs the main looper, and the clock by ms, until the condition holds or 20 s pass. */
	public static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		// The 20 s limit is wall time. The looper's clock moves on by ms each round.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			// The short real sleep lets background threads make progress between rounds.
			Thread.sleep(10);
		}
	}

	/** Moves the clock on by ms, running what comes due on the main looper. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The surface of the view is created, as the window system would. */
	public static void createSurface(SurfaceView view) {
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** The player's prepared message arrives, as the media service would send it. */
	public static void prepared(MediaPlayer player) {
		shadowOf(player).invokePreparedListener();
	}

	/** The activity that the app asked to start last, created and shown; null when none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next() {
		// Consumes the started intent, so calling again does not return the same activity twice.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without a component, such as an implicit one, counts as none.
		if (intent == null || intent.getComponent() == null)
			return null;
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the app asks for another activity, and shows that one. */
	public static Activity waitForNext() throws InterruptedException {
		Activity[] next = new Activity[1];
		// Checks again after each 100 ms of looper time.
		waitFor(() -> (next[0] = next()) != null, 100);
		return next[0];
	}

	/**
	 * The game screen, started once the versions and the config are read, as after the logo
	 * screens, with the native calls so far taken.
	 */
	public static XMDdz game() throws Exception {
		XMDdz game = gameController().get();
		nativeReceived();
		return game;
	}

	/** The game screen, as game() starts it, with what native code received left to read. */
	public static ActivityController<XMDdz> gameController() throws Exception {
		// Readied before init so that the config request it starts gets an answer.
		GameServer.get().answerConfig("0", "");
		LoadingManager.init();
		waitFor(UpgradeUtils::isResInitFinish, 10);
		return Robolectric.buildActivity(XMDdz.class).setup();
	}

	/** What native code received since the last call, once the GL thread has run what is queued. */
	public static String nativeReceived() throws InterruptedException {
		idle();
		if (XMDdz.mXMDdz != null) {
			CountDownLatch done = new CountDownLatch(1);
			XMDdz.mXMDdz.runOnGLThread(done::countDown);
			// This task runs after the ones queued before it, so its run means they ran too. After
			// 5 s the drain goes ahead anyway.
			done.await(5, TimeUnit.SECONDS);
		}
		return NativeCalls.drain();
	}

	/** Keeps the GL thread busy, as a long frame would, until the returned latch counts down. */
	public static CountDownLatch holdGLThread() {
		CountDownLatch busy = new CountDownLatch(1);
		XMDdz.mXMDdz.runOnGLThread(() -> {
			try {
				// The GL thread stays in this task until the latch counts down or the thread is
				// interrupted.
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		return busy;
	}

	/** A zip of the given entries: name, content, name, content... */
	public static byte[] zip(String... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Entries come in pairs of name and content; an odd count throws on the last name.
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** Whether others than the app may write the file, once the app's chmod has made it executable. */
	public static boolean othersMayWrite(File file) throws Exception {
		// Waits for the executable bit so that the mode is read after the app's chmod, not before
		// it.
		waitFor(file::canExecute, 10);
		java.util.Set<PosixFilePermission> mode = Files.getPosixFilePermissions(file.toPath());
		return mode.contains(PosixFilePermission.GROUP_WRITE) || mode.contains(PosixFilePermission.OTHERS_WRITE);
	}

	/** The phone's network: Wi-Fi, or else mobile data. */
	public static void network(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected in either case; only the network type differs.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static String message(AlertDialog dialog) {
		// String.valueOf turns a missing message into "null".
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The player taps a button of the dialog. */
	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}

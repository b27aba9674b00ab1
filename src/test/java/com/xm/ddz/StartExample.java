package com.xm.ddz;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.xm.ddz.load.LogoXMActivity;
import com.xm.ddz.xiaomi.mi.R;
import com.xm.ddz.xiaomi.mi.XMDdz;

import ddzstub.GameServer;
import ddzstub.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): the launcher against the server stand-in, with the host's part
 * played here, printing each screen reached until the game screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	/**
	 * Starts from a fresh process. The config and version answers must be set before the first
	 * screen asks for them.
	 */
	@Test
	public void startToTheGame() throws Exception {
		Host.newProcess(null);
		GameServer server = GameServer.get();
		server.answerConfig("0", "");
		server.versionAnswer = GameServer.versionFrame(0);

		Activity screen = Robolectric.buildActivity(com.xm.ddz.load.VideoViewActivity.class).setup().get();
		// Each pass must yield the next screen. The loop ends only when the game screen XMDdz is
		// reached.
		while (!(screen instanceof XMDdz)) {
			System.out.println("screen: " + screen.getClass().getSimpleName());
			screen = playScreen(screen);
		}
		System.out.println("screen: XMDdz, the game");
		System.out.println("config server asked: " + server.configRequests);
		System.out.println("version server asked: " + server.versionRequests);
		StringBuilder received = new StringBuilder();
		// drain empties what native code has received so far. Appending keeps the earlier parts
		// while the wait repeats.
		Host.waitFor(() -> received.append(NativeCalls.drain()).length() > 0, 100);
		System.out.print("native code received:\n" + received);
		assertTrue(received.toString().contains("SendMessageToNativeI(18, 0)"));
	}

	/** Plays the host's part on one screen until it asks for the next, and shows that one. */
	private static Activity playScreen(Activity screen) throws Exception {
		SurfaceView surface = screen.findViewById(R.id.surface);
		// Only video screens have a surface. They need it created and the player prepared before
		// they end, while other screens move on without the host.
		if (surface != null) {
			Host.createSurface(surface);
			MediaPlayer player = (MediaPlayer) Host.get(screen, "m_MediaPlayer");
			Host.prepared(player);
		}
		return Host.waitForNext();
	}
}

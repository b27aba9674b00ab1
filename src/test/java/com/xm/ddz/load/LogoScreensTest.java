/*
 * Walks the start screens in order: VideoViewActivity, Logo3rdActivity, XMVideoViewActivity, then
 * LogoXMActivity. A video screen moves on once it has a surface and its player reports prepared,
 * when it is touched, or when its player reports an error. The channel logo moves on after
 * Host.advance(5000), unless it was left with back first. A screen whose file is missing is
 * skipped. Each test starts from a new process.
 */
package com.xm.ddz.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.xm.ddz.Host;
import com.xm.ddz.xiaomi.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowView;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogoScreensTest {
	@Before
	public void newProcess() throws Exception {
		Host.newProcess(null);
	}

	/**
	 * Gives the screen a surface, then fires the prepared callback of the player held in
	 * m_MediaPlayer, and returns the activity started next.
	 */
	private static Activity playVideoToTheEnd(Activity screen) throws Exception {
		Host.createSurface((SurfaceView) screen.findViewById(R.id.surface));
		Host.prepared((MediaPlayer) Host.get(screen, "m_MediaPlayer"));
		return Host.waitForNext();
	}

	@Test
	public void eachLogoScreenShowsItsFileAndMovesOn() throws Exception {
		Activity video = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		Activity logo3rd = playVideoToTheEnd(video);
		assertTrue(logo3rd instanceof Logo3rdActivity);
		ImageView image = logo3rd.findViewById(R.id.image_view);
		// The logo file is decoded into a bitmap 64 pixels wide.
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		Host.advance(5000);
		Activity xmVideo = Host.next();
		assertTrue(xmVideo instanceof XMVideoViewActivity);
		Activity logoXM = playVideoToTheEnd(xmVideo);
		assertTrue(logoXM instanceof LogoXMActivity);
		assertNotNull(((BitmapDrawable) ((ImageView) logoXM.findViewById(R.id.image_view)).getDrawable()).getBitmap());
		assertNotNull(logoXM.findViewById(R.id.progressBar));
	}

	@Test
	public void aTouchSkipsTheVideo() throws Exception {
		Activity video = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		SurfaceView surface = video.findViewById(R.id.surface);
		Host.createSurface(surface);
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(Host.next() instanceof Logo3rdActivity);
	}

	@Test
	public void aVideoThatCannotPlayMovesOnOnce() throws Exception {
		Activity video = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		Host.createSurface((SurfaceView) video.findViewById(R.id.surface));
		// A playback error starts Logo3rdActivity exactly once; the second read of started intents
		// is null.
		shadowOf((MediaPlayer) Host.get(video, "m_MediaPlayer")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(Logo3rdActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void theChannelLogoLeftWithBackStartsNothing() throws Exception {
		// the logo's animation runs only while the screen is drawn, as on a phone
		ShadowView.setUseRealViewAnimations(true);
		try {
			ActivityController<Logo3rdActivity> logo3rd = Robolectric.buildActivity(Logo3rdActivity.class).setup();
			// Back is pressed and the screen is taken through to destroy before the 5000 pass, so
			// nothing may start afterwards.
			logo3rd.get().onBackPressed();
			logo3rd.pause().stop().destroy();
			Host.advance(5000);
			assertNull(Host.next());
		} finally {
			// Restored in finally, because this switch is global to Robolectric's view shadows.
			ShadowView.setUseRealViewAnimations(false);
		}
	}

	@Test
	public void aScreenWhoseFileIsMissingIsSkipped() throws Exception {
		String file = Logo3rdActivity.FILE_NAME;
		// FILE_NAME is static. Pointing it at a file that does not exist makes the first video
		// hand straight over to XMVideoViewActivity. The old value is put back even on failure.
		Logo3rdActivity.FILE_NAME = "image/public/none.png";
		try {
			Activity video = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
			assertTrue(playVideoToTheEnd(video) instanceof XMVideoViewActivity);
		} finally {
			Logo3rdActivity.FILE_NAME = file;
		}
	}
}

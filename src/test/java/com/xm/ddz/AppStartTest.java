package com.xm.ddz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.xm.ddz.load.VideoViewActivity;
import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void applicationAndLauncherStart() {
		assertSame(RuntimeEnvironment.getApplication(), DDZApplication.getInstance());
		VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.surface));
	}
}

/*
 * Registers the app with Xiaomi push, but only from the app's main process. initPush first loads
 * the Xiaomi channel XML from assets, when present, so ThirdChannelData can supply the app id and
 * key. shouldInit decides whether this process qualifies by checking the running-process list.
 */
package elsavio.phone;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import elsavio.ThirdChannelData;
import elsavio.ThirdChannelXml;
import elsavio.ThirdXmSdk;

public class ThirdSdkPushMi {
	public static ThirdSdkPushMi mThirdSdkPushMi = new ThirdSdkPushMi();

	public void initPush() {
		if (shouldInit()) {
			if (ThirdChannelXml.mThirdChannelXml
					.isFileExistsInAssets("channelxml/xmxiaomiphone" + ".xml")) {
				try {
					ThirdChannelXml.mThirdChannelXml
							.readChannelXml("channelxml/xmxiaomiphone" + ".xml");
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("", "xiaomi e.toString() = " + e.toString());
				}
			}
			MiPushClient.registerPush(ThirdXmSdk.mThirdXmSdk.getContext(),
					ThirdChannelData.mThirdChannelData.getAppid(), ThirdChannelData.mThirdChannelData.getAppkey());
		}
	}

	/**
	 * True only when some running process has this pid and a name equal to the package name, so
	 * secondary processes skip registration.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) ThirdXmSdk.mThirdXmSdk.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = ThirdXmSdk.mThirdXmSdk.getApplication().getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}

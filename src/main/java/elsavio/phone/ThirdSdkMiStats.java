/*
 * Wraps Xiaomi's statistics SDK behind a shared instance. initMiStats must run before the record
 * methods: it first loads the Xiaomi channel XML from assets when present, so ThirdChannelData can
 * supply the app id and key. It then initialises the SDK under the "xiaomiddz" channel, turns on
 * exception catching, and turns on automatic HTTP recording. The remaining methods pass page
 * timing and counting, calculating and property events straight through to MiStatInterface.
 */
package elsavio.phone;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;

import java.util.Map;

import elsavio.ThirdChannelData;
import elsavio.ThirdChannelXml;
import elsavio.ThirdXmSdk;

public class ThirdSdkMiStats {
	private String TAG = "ThirdSdkMiStats";

	public static ThirdSdkMiStats mThirdSdkMiStats = new ThirdSdkMiStats();

	public void initMiStats() {

		// An exception while parsing the XML is only logged; initialisation still goes on with
		// whatever ThirdChannelData holds.
		if (ThirdChannelXml.mThirdChannelXml
				.isFileExistsInAssets("channelxml/xmxiaomiphone" + ".xml")) {
			try {
				ThirdChannelXml.mThirdChannelXml.readChannelXml("channelxml/xmxiaomiphone"
						+ ".xml");
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("", "xiaomi e.toString() = " + e.toString());
			}
		}
		MiStatInterface.initialize(ThirdXmSdk.mThirdXmSdk.getApplication(),
				ThirdChannelData.mThirdChannelData.getAppid(), ThirdChannelData.mThirdChannelData.getAppkey(),
				"xiaomiddz");
		MiStatInterface.setUploadPolicy(3, 0L);
		MiStatInterface.enableExceptionCatcher(true);
		URLStatsRecorder.enableAutoRecord();
		// The filter returns each event unchanged, so every automatically recorded HTTP event is
		// kept.
		URLStatsRecorder.setEventFilter(new HttpEventFilter() {
			@Override
			public HttpEvent onEvent(HttpEvent event) {
				return event;
			}
		});
	}

	/**
	 * A null activity skips page-start recording, but MiStatOnPause still calls recordPageEnd
	 * unconditionally.
	 */
	public void MiStatOnResume(Activity activity) {
		if (activity != null)
			MiStatInterface.recordPageStart(activity, "xiaomiddz");
	}

	public void MiStatOnPause() {
		MiStatInterface.recordPageEnd();
	}

	public void MiRecordCountEvent(String category, String key) {
		MiStatInterface.recordCountEvent(category, key);
	}

	public void MiRecordCountEvent(String category, String key,
			Map<String, String> map) {
		MiStatInterface.recordCountEvent(category, key, map);
	}

	public void MiRecordCalculateEvent(String category, String key,
			long value) {
		MiStatInterface.recordCalculateEvent(category, key, value);
	}

	public void MiRecordCalculateEvent(String category, String key,
			long value, Map<String, String> map) {
		MiStatInterface.recordCalculateEvent(category, key, value, map);
	}

	public void MiRecordStringPropertyEvent(String category, String key,
			String value) {
		MiStatInterface.recordStringPropertyEvent(category, key, value);
	}

	public void MiRecordNumericPropertyEvent(String category, String key,
			long value) {
		MiStatInterface.recordNumericPropertyEvent(category, key, value);
	}
}

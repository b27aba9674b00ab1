/*
 * Holds a single static Umeng FeedbackAgent. initUmFeedback creates and syncs it, and umfeedback
 * opens the feedback screen after attaching user contact data. If initUmFeedback has not run
 * first, umfeedback does nothing.
 */
package elsavio.phone;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.util.Log;
import com.xm.ddz.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import elsavio.ThirdXmSdk;

public class ThirdSdkUmengFeedback {
	static FeedbackAgent fb;
	public static String sMyGameUid = "";

	public static void initUmFeedback() {
		// Turns off the Umeng feedback library's own logging.
		Log.LOG = false;
		fb = new FeedbackAgent(ThirdXmSdk.mThirdXmSdk.getContext());
		fb.sync();
		fb.openAudioFeedback();
	}

	public static void umfeedback() {
		if (fb != null) {
			setUpUmengFeedback();
			fb.startFeedbackActivity();
		}
	}

	private static void setUpUmengFeedback() {
		UserInfo info = fb.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}

		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}

		android.util.Log.i("", "sMyGameUid = " + sMyGameUid);
		// An empty game uid is replaced by the device id and stored, so later calls reuse it.
		if (sMyGameUid.length() <= 0) {
			sMyGameUid = Utils.getDeviceInfo(Utils.DIT_DEVICEID);
		}

		contact.put("uid", sMyGameUid);

		info.setContact(contact);
		// Age group and gender are fixed values, not taken from the player.
		info.setAgeGroup(1);
		info.setGender("male");

		fb.setUserInfo(info);

		// The user info upload runs on a new thread so it does not block the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fb.updateUserInfo();
			}
		}).start();
	}

}

package com.xm.ddz.third.talkdata;

import android.app.Application;

import com.tendcloud.tenddata.TalkingDataGA;
import com.xm.ddz.third.ThirdSdk;
import com.xm.ddz.utils.Constant;

/**
 * TalkingData analytics: started once with the app id and the channel, then fed named events.
 */
public class TalkDataSdk {

	public static void initTalkDataSdk(Application application) {
		TalkingDataGA.init(application, Constant.TalkData_appid, ThirdSdk.getChannelId());
	}

	/**
	 * Only the event name reaches TalkingData; type does not change the call.
	 */
	public static void sendTalkdataMessgae(int type, String event) {
		TalkingDataGA.onEvent(event);
	}
}

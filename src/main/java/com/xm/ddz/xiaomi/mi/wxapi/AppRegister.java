/*
 * Registers the app ID with the WeChat API each time any broadcast arrives, ignoring the intent's
 * contents and logging that registration ran.
 */
package com.xm.ddz.xiaomi.mi.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		Log.i("", "weixin registerApp");
	}

}

/*
 * Receives WeChat callbacks: on creation and on each new intent it hands the intent to a shared
 * IWXAPI, which calls back onReq or onResp. onResp turns the response code into a toast, passes
 * the code to the game's native message bridge, and closes the activity.
 */
package com.xm.ddz.xiaomi.mi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xm.ddz.xiaomi.mi.XMDdz;

import org.cocos2dx.lib.Cocos2dxMessages;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Static, so onNewIntent reuses the handle that onCreate created; onNewIntent depends on
	 * onCreate having run first.
	 */
	private static IWXAPI api;
	
	boolean bIsFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
	api.registerApp("YOUR_WEIXIN_APP_ID");
	if(getIntent() != null) {
	api.handleIntent(getIntent(), this);
	}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	if(intent != null) {
	setIntent(intent);
	api.handleIntent(intent, this);
	}
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		Log.i("onResp", "resp.errCode = " + resp.errCode);
		// 0 means sent, -2 cancelled and -4 failed; any other code gets the generic error text.
		switch (resp.errCode) {
		case -4:
			result = "发送失败";
			break;
		case -2:
			result = "分享取消";
			break;
		case 0:
			result = "发送成功";
			break;
		default:
			result = "出现异常";
			break;
		}
		
		// The raw errCode is forwarded, not the toast text, together with the channel and shared
		// flag held statically on XMDdz.
		Cocos2dxMessages.SendMessageShareS(XMDdz.shareChannelId, XMDdz.isShared, resp.errCode);
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		
		finish();
	}
	
	
}

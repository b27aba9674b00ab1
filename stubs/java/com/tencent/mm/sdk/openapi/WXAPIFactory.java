package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK; WeChat itself is not here. It keeps the app ids registered and the
 * requests sent, and handleIntent reads a response's error code from the intent's
 * EXTRA_ERR_CODE.
 */
public class WXAPIFactory {
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final List<String> registered = new ArrayList<String>();
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registered.add(id);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				// Always a plain BaseResp, whatever the intent's command type, unlike the WeChat
				// SDK.
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}

			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return true;
			}
		};
	}
}

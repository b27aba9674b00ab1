/*
 * The IWXAPI is made and registered by initWeixinSdk, or lazily by the first send. shareGame
 * builds a web-page message and sendScreenImg an image message, and each gets its thumbnail from
 * thumb. send wraps the message in a request with a unique transaction and the chosen scene.
 */
package com.xm.ddz.third.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xm.ddz.utils.Constant;
import com.xm.ddz.xiaomi.mi.R;
import com.xm.ddz.xiaomi.mi.XMDdz;

import java.io.ByteArrayOutputStream;

/**
 * WeChat sharing. Scene 0 sends to a friend, any other scene to the moments.
 */
public class SDKWeixinShare {
	private static final int THUMB_SIZE = 100;
	private static IWXAPI api;

	public static void initWeixinSdk() {
		api = WXAPIFactory.createWXAPI(XMDdz.mContext, Constant.Weixin_AppId, true);
		api.registerApp(Constant.Weixin_AppId);
	}

	public static void shareGame(int scene, String content, String urlImg, String url) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		// The title is the app's name and the description is the caller's text.
		msg.title = XMDdz.mContext.getString(R.string.app_name);
		msg.description = content;
		// urlImg is read as a local file path; when nothing decodes there, the message goes
		// without a thumbnail.
		msg.thumbData = thumb(urlImg);
		send(scene, msg, "webpage");
	}

	public static void sendScreenImg(int scene, String path) {
		WXImageObject img = new WXImageObject();
		img.imagePath = path;
		WXMediaMessage msg = new WXMediaMessage(img);
		msg.thumbData = thumb(path);
		send(scene, msg, "img");
	}

	private static void send(int scene, WXMediaMessage msg, String type) {
		// A send before initWeixinSdk sets the API up first, so callers need not init it
		// themselves.
		if (api == null)
			initWeixinSdk();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the type followed by the current time in milliseconds, for example
		// "webpage" plus that number, so each request gets its own tag.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	// a small copy of the picture at that path, or null when there is none
	private static byte[] thumb(String path) {
		Bitmap bmp = path == null ? null : BitmapFactory.decodeFile(path);
		if (bmp == null)
			return null;
		// Every picture is squeezed to 100×100 whatever its shape; PNG is lossless, so the quality
		// value of 100 has no effect.
		Bitmap small = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		small.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}

/*
 * Bridges Cocos2d-x native code and the Java platform layer. Native code calls the static Get*
 * methods, which dispatch on a type code to XMDdz login, payment, share and video calls, to Umeng
 * counting, or to push alias setup. The Send* methods carry results back: most stage their
 * arguments in XMDdz static fields and post the native call to the GL thread. pauseCocos2dx puts
 * rendering into on-demand mode before payment or sharing, and SendMessageLogin switches
 * continuous rendering back on before it reports the login result.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xm.ddz.UmengCount;
import com.xm.ddz.xiaomi.mi.XMDdz;

import elsavio.phone.ThirdSdkUmengFeedback;

public class Cocos2dxMessages
{
	/**
	 * Static, so every new instance replaces the context seen by all code that reads this field.
	 */
	public static Context mContext;

	public Cocos2dxMessages(Context activity){
		mContext = activity;
	}

	// 处理native发来的消息，type决定处理方式，其余类型交给XMDdz处理
	public static void GetMessageFromNativeHandle(int type,final String content) {
		Log.i("", "type = " + type);
		Log.i("XMDdzActivity", "content = " + content);
		// Types 0 and 25 to 27 do nothing; any type without its own case goes to
		// XMDdz.sendMessageFromJni with the same content.
		switch (type){
		case 0: {
			break;
		}
		case 1: {
			// bIsPay is set false before login and true before payment, recording which of the two
			// flows was started last.
			XMDdz.bIsPay = false;
			XMDdz.login();
			break;
		}
		case 5:{
			XMDdz.bIsPay = true;
			// Rendering is switched to on-demand before the payment flow starts.
			pauseCocos2dx();
			XMDdz.payFee(content);
			
			break;
		}
		case 12: {
			// parseInt throws NumberFormatException for non-numeric content, and nothing here
			// catches it.
			XMDdz.shareChannelId = Integer.parseInt(content);
			break;
		}
		case 13: {
			XMDdz.isShared = Integer.parseInt(content);
			break;
		}
		case 14: {
			XMDdz.shareContent = content;
			break;
		}
		case 15: {
			XMDdz.shareUrlImg = content;
			break;
		}
		// Types 12 to 16 build the share state one field per call, and only 16 starts the share,
		// so 12 to 15 must arrive first or the share uses values left from an earlier one.
		case 16: {
			XMDdz.shareUrl = content;
			XMDdz.shareChannelId();
			break;
		}

		case XMDdz.START_MP4_LOGO: {
			XMDdz.playVideo("image/mp4/mi.mp4");
			break;
		}
		case 25:
		case 26:
		case 27:{
			//暂时不使用
			break;
		}
		case 28:{//xiaomiuid
			ThirdSdkUmengFeedback.sMyGameUid = content;
			// The uid is also registered as the push alias, using XMDdz.mContext rather than this
			// class's mContext.
			MiPushClient.setAlias(XMDdz.mContext, content, null);
			break;
		}
		default:
			XMDdz.sendMessageFromJni(type, content);
			break;
		}  
	}

	public static void GetMessageOneStr(String content) {
		UmengCount.SC_CountData(XMDdz.mContext, content);
	}
	
	public static void GetMessageTwoStr(String strValue1, String strValue2){
		UmengCount.SC_Count(XMDdz.mContext, strValue1, strValue2);
	}
		
		
	public static void GetMessageFromNativeHandleShare(int type,int shareChannelId,final String content,final String urlImg,final String url) {
		pauseCocos2dx();    
		Log.i("XMDdzActivity", "content = "+content +"  urlImg = " + urlImg + "  url = " +url);
		XMDdz.shareChannelId = shareChannelId;
		XMDdz.shareContent = content;
		XMDdz.shareUrlImg = urlImg;
		XMDdz.shareUrl = url;
		XMDdz.shareChannelId();
	}

	/**
	 * Returns "1" only for key "IsAppExist" when XMDdz reports the package in strValue as
	 * installed, and "" in every other case.
	 */
	public static String getStringByKey3(final String strKey, final String strValue, final String strValue2) {
		String strRet = "";

		if (strKey.equals("IsAppExist")) {
			if (XMDdz.mXMDdz.appIsInstalled(strValue)) {
				strRet = "1";
			}
		}

		return strRet;
	}

	/**
	 * Arguments are also staged in shared static fields; the runnable posted to the GL thread
	 * delivers this call's own values.
	 */
	public static void SendMessgesS(final int type, final String content)
	{
		XMDdz.sParamInt1 = type;
		XMDdz.sParamString1 = content;
		// With no activity instance the arguments are only staged in the static fields, and
		// nothing reaches native code.
		if(XMDdz.mXMDdz != null)
		{
			XMDdz.mXMDdz.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					SendMessageToNativeS(type, content);
				}
			});
		}
	}

	public static void SendMessgesAliyunPUrl(final String content)
	{
		XMDdz.sParamString1 = content;
		if(XMDdz.mXMDdz != null)
		{
			XMDdz.mXMDdz.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					SendMessageToNativeAliyunPUrl(content);
				}
			});
		}
	}

	public static void SendMessageLogin(final String uid, final String session, final int iAccountType)
	{
		XMDdz.sParamInt1 = iAccountType;
		XMDdz.sParamString1 = uid;
		XMDdz.sParamString2 = session;
		if(XMDdz.mXMDdz != null)
		{
			XMDdz.mXMDdz.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Continuous rendering is restored before native code learns the login result.
					resumeCocos2dx();
					SendMessageToNativeLogin(uid, session, iAccountType);
				}
			});
		}
	}

	public static void SendMessgesI(final int type, final int content)
	{
		XMDdz.sParamInt1 = type;
		XMDdz.sParamInt2 = content;
		if(XMDdz.mXMDdz != null) 
		{
			XMDdz.mXMDdz.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					SendMessageToNativeI(type, content);
				}
			});
		}
	}
	
	public static void SendMessageShareS(final int shareChannelId, final int isShare, final int shareResult)
	{
		XMDdz.sParamInt1 = shareChannelId;
		XMDdz.sParamInt2 = isShare;
		XMDdz.sParamInt3 = shareResult;
		if (XMDdz.mXMDdz != null) 
		{
			XMDdz.mXMDdz.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					SendMessageToNativeShare(shareChannelId, isShare, shareResult);
				}
			});
		}
	}

	
	public static void SendMessagePay(final int type , final String pic,final String order,final String fee,final String productNum)
	{
		// Calls native code directly on the caller's thread, unlike the Send* methods above, which
		// post to the GL thread.
		SendMessageToNativePay(type, pic, order, fee, productNum);
	}
	public static void SendMessageJsJumpScene(final int sid)
	{
		SendMessageToNativeJs(sid);
	}

	/**
	 * On-demand mode stops the render loop from redrawing until a redraw is requested; with no
	 * surface view this does nothing.
	 */
	public static void pauseCocos2dx(){
		//暂停主界面线程,停止游戏的渲染    
		if (Cocos2dxGLSurfaceView.getInstance() != null)
			Cocos2dxGLSurfaceView.getInstance().setRenderMode(Cocos2dxGLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public static void resumeCocos2dx(){
		//恢复游戏的渲染    
		if (Cocos2dxGLSurfaceView.getInstance() != null)
			Cocos2dxGLSurfaceView.getInstance().setRenderMode(Cocos2dxGLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	private static native void SendMessageToNativeLogin(String uid,String session,int iAccountType);
	private static native void SendMessageToNativeS(int type, String content);
	private static native void SendMessageToNativeShare(int shareChannelId, int isShare, int shareResult);
	private static native void SendMessageToNativeI(int type, int content);
	private static native void SendMessageToNativePay(int type , String pic, String order,String fee,String productNum);

	private static native void SendMessageToNativeJs(int sid);

	private static native void SendMessageToNativeAliyunPUrl(String content);

	private static native void SendMessageToNativeLianTongPay();
}

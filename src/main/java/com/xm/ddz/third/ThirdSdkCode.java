/*
 * Wraps the Xiaomi game-center SDK for login and payment and reports results to the Cocos2d-x side
 * through Cocos2dxMessages. initThirdSdk stores the app info and initialises the platform. Login
 * and pay both open their screens on XMDdz.mXMDdz. A successful login either sends the login
 * message or, when XMDdz.bIsPay is set, goes straight on to payment, which takes its order data
 * from XMDdz.sUserInfo.
 */
package com.xm.ddz.third;

import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.XMDdz;

import org.cocos2dx.lib.Cocos2dxMessages;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkCode {
	
	public static MiAppInfo appInfo;
	public static String mitalk_uid = "000000";
	
	/**
	 * secretkey is accepted, but only appid and appkey go into the MiAppInfo.
	 */
	public static void initThirdSdk(String appid,String appkey,String secretkey){
		appInfo = new MiAppInfo();
		appInfo.setAppId(appid);
		appInfo.setAppKey(appkey);
		appInfo.setOrientation(ScreenOrientation.horizontal);
		MiCommplatform.Init(DDZApplication.gDDZApplication, appInfo);
	}
	public static void initThirdData(){
		
	}
	/**
	 * 第三方登录
	 * 功能：
	 * 1、展示登录界面
	 * 2、发送登录结果的消息
	 */
	public static void thirdSdkLogin(){
		MiCommplatform.getInstance().miLogin(XMDdz.mXMDdz, new OnLoginProcessListener()
		{
			public void finishLoginProcess(int errorcode,
					MiAccountInfo accountInfo)
			{
				Log.e("SDK", "arg0 = " + errorcode);
				Log.e("MI_SDK_LOGIN",
						"errorcode:"
								+ errorcode
								+ "  "
								+ "UID:"
								+ ((accountInfo != null) ? accountInfo
										.getUid() : ""));

				// Every non-zero branch sends message 3 with "error"; all of them except -18006
				// also resume the Cocos2d-x side.
				if (errorcode == 0)
				{
					long uid = accountInfo.getUid();
					String session = accountInfo.getSessionId();
					Log.i("SDK", "uid = " + uid + "session = " + session);
					mitalk_uid = Long.toString(uid);
					// With bIsPay set, no login message is sent and payment starts directly with
					// the stored order data.
					if (!XMDdz.bIsPay)
					{
						Cocos2dxMessages.SendMessageLogin(Long.toString(uid), session,
								Integer.parseInt(ThirdSdk.getChannelId()));
						Log.e("SDK", "resumeCocos2dx login");
					} else
					{
						thirdSdkPay();
					}
					XMDdz.bLoginSdk = true;
				} else if (-104 == errorcode)
				{
					Log.e("SDK",
							"MI_XIAOMI_GAMECENTER_ERROR_LOGINOUT_SUCCESS = ");
					Cocos2dxMessages.SendMessgesS(3, "error");
					Cocos2dxMessages.resumeCocos2dx();
					Log.e("SDK", "resumeCocos2dx");
				} else if (-103 == errorcode)
				{
					Cocos2dxMessages
							.SendMessgesS(3, "error");
					Cocos2dxMessages.resumeCocos2dx();
					Log.e("SDK",
							"MI_XIAOMI_GAMECENTER_ERROR_LOGINOUT_FAIL = ");
					Log.e("SDK","resumeCocos2dx");
				} else if (-18006 == errorcode)
				{
					Cocos2dxMessages
							.SendMessgesS(3, "error");
					Log.e("SDK",
							"MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED = ");
				} else
				{
					Log.e("SDK", "resumeCocos2dx");
					Cocos2dxMessages.SendMessgesS(3, "error");
					Cocos2dxMessages.resumeCocos2dx();
				}
			}

		});
	}
	/**
	 * 第三方登出
	 */
	public static void thirdSdkLogout(){
		
	}
	/**
	 * 第三方支付
	 * 功能：
	 * 1、展示支付界面
	 * 2、发送支付结果消息
	 */
	public static void thirdSdkPay(){

		// sUserInfo needs at least six entries, read by the JSON keys below as game type, uid,
		// order id, fee, product type and product number.
		XMDdz.sUserInfoJsonMsg = "";
		try{
			JSONObject personInfo =  new JSONObject();
			personInfo.put("game_type",XMDdz.sUserInfo[0].trim());
			personInfo.put("uid",XMDdz.sUserInfo[1].trim());
			personInfo.put("order_id",XMDdz.sUserInfo[2].trim());
			personInfo.put("fee",XMDdz.sUserInfo[3].trim());
			personInfo.put("product_type",XMDdz.sUserInfo[4].trim());
			personInfo.put("product_num",XMDdz.sUserInfo[5].trim());
			personInfo.put("channel_id",""+ThirdSdk.getChannelId());
    		personInfo.put("product_name",XMDdz.sUserInfo[5].trim()); 
			XMDdz.sUserInfoJsonMsg = personInfo.toString().trim();
		}catch(JSONException ex){
            // A JSON error is rethrown unchecked, so payment stops before any SDK call.
            throw new RuntimeException(ex);
        }
				/*
				 *调用sdk 如下：
				 */
		XMDdz.sUserInfoJsonMsg = XMDdz.sUserInfo[0].trim()+"|"+XMDdz.sUserInfo[2].trim()+
				 "|"+XMDdz.sUserInfo[1].trim()+"|"+ThirdSdk.getChannelId()+
				 "|"+XMDdz.sUserInfo[5].trim()+"|"+XMDdz.sUserInfo[3].trim()+"";	
		// The fee must be an integer string; it is trimmed like the other fields.
		int ximiprice = Integer.parseInt(XMDdz.sUserInfo[3].trim());
		// The callback data is the pipe string built above, with fields in the order
		// 0|2|1|channel|5|3. For example {g,u,o," 6 ",t,n} with channel 9 gives g|o|u|9|n|6, and
		// setMiBi gets 6.
		MiBuyInfoOnline miBuyInfoOnline = new MiBuyInfoOnline();
		miBuyInfoOnline.setCpOrderId(XMDdz.sUserInfo[2].trim()); //订单id
		miBuyInfoOnline.setCpUserInfo(XMDdz.sUserInfoJsonMsg.trim()); //自定义支付回调返回数据
		miBuyInfoOnline.setMiBi(ximiprice);
		Bundle mBundle = new Bundle();

		MiCommplatform.getInstance().miUniPayOnline(XMDdz.mXMDdz, miBuyInfoOnline , mBundle,new OnPayProcessListener()
		{
			// For every result code, this resumes the game first and then sends message 5 with the
			// code as text.
			public void finishPayProcess(int code)
			{
				Cocos2dxMessages.resumeCocos2dx();
				Cocos2dxMessages.SendMessgesS(5, ""+code);
			}
			

		});
	}
	/**
	 * 第三方游戏中心
	 */
	public static void thirdSdkGameCenter(){
		
	}
	/**
	 * 第三方分享
	 */
	public static void thirdSdkShare(){
		
	}
}

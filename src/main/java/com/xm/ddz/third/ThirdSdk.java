/*
 * Static entry point for the channel SDK. The getters read channel settings from string resources
 * through the application instance. Init, login and pay forward to ThirdSdkCode, while the logout,
 * game-center, share and data hooks are empty here.
 */
package com.xm.ddz.third;

import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.R;

public class ThirdSdk {
	/**
	 * ThirdSdkCode runs this value through Integer.parseInt when sending the login message, so the
	 * resource must hold an integer.
	 */
	public static String getChannelId(){
		return DDZApplication.gDDZApplication.getString(R.string.channel_id);
	}
	public static String getChannelHaveAccount(){
		return DDZApplication.gDDZApplication.getString(R.string.channel_have_account);
	}
	public static String getChannelHavePay(){
		return DDZApplication.gDDZApplication.getString(R.string.channel_have_pay);
	}
	public static String getChannelName(){
		return DDZApplication.gDDZApplication.getString(R.string.channel_name);
	}
	private static String getChannelAppId(){
		return DDZApplication.gDDZApplication.getString(R.string.channel_appid);
	}
	private static String getChannelAppKey(){
		return DDZApplication.gDDZApplication.getString(R.string.channel_appkey);
	}
	private static String getChannelSecretKey(){
		return DDZApplication.gDDZApplication.getString(R.string.channel_secretkey);
	}
	public static String getVersion(){
		return DDZApplication.gDDZApplication.getString(R.string.version);
	}
	public static String getMinVersion(){
		return DDZApplication.gDDZApplication.getString(R.string.minversion);
	}
	public static String getModel(){
		return DDZApplication.gDDZApplication.getString(R.string.ximihudongmodel);
	}
	/**
	 * The app id, key and secret key stay private to this class and are only passed on here.
	 */
	public static void initThirdSdk(){
		ThirdSdkCode.initThirdSdk(ThirdSdk.getChannelAppId(), ThirdSdk.getChannelAppKey(), ThirdSdk.getChannelSecretKey());
	}
	public static void initThirdData(){
	}
	public static void thirdSdkLogin(){
		ThirdSdkCode.thirdSdkLogin();
	}
	public static void thirdSdkLogout(){
	}
	public static void thirdSdkPay(){
		ThirdSdkCode.thirdSdkPay();
	}
	public static void thirdSdkGameCenter(){
	}
	public static void thirdSdkShare(){
	}
}

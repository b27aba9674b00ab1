/*
 * Shared constants for the app: channel numbers, identifiers and keys for several third-party
 * SDKs, a Sina redirect address and permission scope, an image size, and two mutable static flags.
 */
package com.xm.ddz.utils;

public class Constant {
	public final static int iXiaoMi_Channel = 1;
	public final static int iLeTV_Channel = 5;

	public final static String XiaoMi_AppId = "YOUR_XIAOMI_APP_ID"; // 小米应用ID

	public final static String XiaoMi_AppKey = "YOUR_XIAOMI_APP_KEY"; // 小米应用的密钥
	public final static String Weixin_AppId = "YOUR_WEIXIN_APP_ID"; // 微信APPID

	// LeTv_app
	public final static String LeTv_AppKey = "YOUR_LETV_APP_KEY"; // 乐视应用的密钥
	public final static String LeTv_SecretKey = "YOUR_LETV_SECRET_KEY";
	public final static String Sina_APP_KEY = "YOUR_SINA_APP_KEY";
	public final static String REDIRECT_URL = "http://www.sina.com";
	/**
	 * The scope names are joined by commas, with no spaces, into one string.
	 */
	public static final String SCOPE = "email," + "direct_messages_read," + "direct_messages_write,"
			+ "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	// TA应用的密钥
	public final static String TalkData_appid = "YOUR_TALKINGDATA_APP_ID";
	public final static String TalkData_test_appid = "YOUR_TALKINGDATA_TEST_APP_ID";

	// crash eye
	public final static String gsCrashEyeAppKey = "YOUR_CRASHEYE_APP_KEY";

	public final static int Img_Size = 150;
	/**
	 * Not final, so any code can change these flags; they are plain statics with no
	 * synchronization.
	 */
	public static boolean bExitMobile = false; // mobile 退出

	public static boolean bInitMobile = false; // mobile 初始化

}

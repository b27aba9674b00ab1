/*
 * Integer codes shared across the program: 0 to 9 tag login, payment and feedback events, and a
 * separate range 1 to 6 tags payment types. The two ranges overlap, for example 1 is both
 * THIRD_LOGIN_SUCCESS and PAYTYPE_IMSI_CARD_MOBILE, so a value only means something in the context
 * it is read in.
 */
package elsavio;

public class ThirdChannelConstant {
	//登录与支付返回结果
	public final static int THIRD_LOGIN         = 0;	  //启动登录功能
	public final static int THIRD_LOGIN_SUCCESS = 1;      //登录成功
	public final static int THIRD_LOGIN_FAIL    = 2; 	  //登录失败
	public final static int THIRD_LOGIN_OUT     = 3;      //注销登录

	public final static int THIRD_PAY          = 4;	      //启动支付
	public final static int THIRD_PAY_SUCCESS  = 5;       //支付成功
	public final static int THIRD_PAY_FAIL     = 6;       //支付失败
	public final static int THIRD_PAY_CANCEL   = 7;       //支付取消
	public final static int THIRD_PAY_UNICOM_PARAM = 8;
	
	public final static int THIRD_UMENG_FEEDBACK = 9;	  //友盟帮助与反馈

	// 支付类型
	public final static int PAYTYPE_IMSI_CARD_MOBILE = 1;//移动卡
	public final static int PAYTYPE_IMSI_CARD_UNICOM = 2;//联通卡
	public final static int PAYTYPE_IMSI_CARD_TELECOM = 3;//电信卡
	public final static int PAYTYPE_IMSI_CARD_THIRD = 4;  //第三方支付
	public final static int PAYTYPE_IMSI_CARD_ZHIFUBAO = 5;  //支付宝支付
	public final static int PAYTYPE_IMSI_CARD_WEIXIN = 6;    //微信支付
}

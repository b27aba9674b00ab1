/*
 * Holds the channel configuration in one shared instance whose fields start as empty strings or
 * fixed numeric defaults. ThirdChannelXml.getChannelXml writes each value into mThirdChannelData
 * as it meets the matching XML tag, and callers read the values back through the getters. Any read
 * made before the config file is parsed sees only the defaults.
 */
package elsavio;

import java.util.ArrayList;
import java.util.List;

public class ThirdChannelData {

	/**
	 * Created when the class loads; the XML parser writes only to this instance, so any other
	 * instance built with the public constructor keeps its defaults.
	 */
	public static ThirdChannelData mThirdChannelData = new ThirdChannelData();

	// 从渠道配置中读取的APPID和APPKEY存放于此
	private String mAppid = "";
	private String mAppkey = "";
	private String mAppsecret = "";
	private int mScreenOrientation = 0;			//横竖屏幕信息
	private String mNotifyUrl = "";				//回调地址
	private String mDebugNotifyUrl = "";       //调试回调地址
	private String mChannelUrl = "";			//渠道信息地址
	private String mPayDownloadPicUrl = "";    //支付图片下载地址
	private String mDevelopCode = "";           //支付相关接口使用
	private String mCpId = "";
	private String mCompany = "";
	private String mServicePhone = "";
	
	/**
	 * Kept as an int so the parsed XML attribute can be stored directly; getPayByDuandai turns it
	 * into a boolean, and the default 1 reads as enabled.
	 */
	private int mPayByDuandai = 1;		           //是否使用短代计费
	private int mPayByThird = 0;                  //是否使用第三方计费，SDK默认使用

	private String mThirdChannelId = "";        // 第三方渠道类型
	/**
	 * The parser adds one entry per xmclassname tag in document order, keeps duplicates and does
	 * not clear the list first, so parsing the file twice repeats every entry.
	 */
	public List<String> mClassnameList = new ArrayList<String>();

	public void setAppid(String appid) {
		mAppid = appid;
	}

	public String getAppid() {
		return mAppid;
	}

	public void setAppkey(String appkey) {
		mAppkey = appkey;
	}

	public String getAppkey() {
		return mAppkey;
	}

	public void setAppsecretkey(String appsecret) {
		mAppsecret = appsecret;
	}

	public String getAppsecret() {
		return mAppsecret;
	}

	public void setNotifyUrl(String url) {
		mNotifyUrl = url;
	}

	public String getNotifyUrl() {
		return mNotifyUrl;
	}

	public void setDebugUrl(String url) {
		mDebugNotifyUrl = url;
	}

	public String getDebugUrl() {
		return mDebugNotifyUrl;
	}

	public void setChannelUrl(String url) {
		mChannelUrl = url;
	}

	public String getChannelUrl() {
		return mChannelUrl;
	}

	public void setScreenOrientation(int iScreenOrientation) {
		mScreenOrientation = iScreenOrientation;
	}
	public int getScreenOrientation() {
		return mScreenOrientation;
	}
	//---------------------------------------------------------------------
	public void setDevelopCode(String DevelopCode){
		mDevelopCode = DevelopCode;
	}
	public String getDevelopCode()
	{
		return mDevelopCode;
	}
	
	public void setCpId(String CpId) {
		mCpId = CpId;
	}

	public String getCpId() {
		return mCpId;
	}
	
	public void setCompany(String Company) {
		mCompany = Company;
	}

	public String getCompany() {
		return mCompany;
	}
	
	public void setServicePhone(String ServicePhone) {
		mServicePhone = ServicePhone;
	}
	public String getServicePhone() {
		return mServicePhone;
	}

	public void setPayByDuandai(int PayByDuandai){
		mPayByDuandai = PayByDuandai;
	}

	/**
	 * Any nonzero value, negatives included, counts as enabled: 2 or -1 give true, and only 0
	 * gives false.
	 */
	public boolean getPayByDuandai(){
		return (mPayByDuandai != 0);
	}

	public void setPayByThird(int PayByThird){
		mPayByThird = PayByThird;
	}
	// 始终使用第三方计费
	public boolean getPayByThird(){
		if(mPayByThird == 0)
		{
		}
		return true;
	}
	public void setThirdChannelId(String thirdChannelId)
	{
		mThirdChannelId = thirdChannelId;
	}

	public String getThirdChannelId()
	{
		return mThirdChannelId;
	}
	
	public void setPayDownloadPicUrl(String url) {
		mPayDownloadPicUrl = url;
	}

	public String getPayDownloadPicUrl() {
		return mPayDownloadPicUrl;
	}
}

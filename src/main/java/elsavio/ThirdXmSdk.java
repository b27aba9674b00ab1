/*
 * Serves two roles. The static singleton mThirdXmSdk holds state shared by the pay layer:
 * Activity, Context, Application, app name, icon, channel and order fields. The class is also the
 * base type that getThirdXmSdk instantiates by reflection from a class name. Its load, init,
 * login, pay, destroy and flag hooks do nothing in this class, getIsLogin reports true, and
 * getUnicomPayParam returns an empty string. getImsiCard maps the SIM to a pay-type constant once
 * and caches it.
 */
package elsavio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ThirdXmSdk {

	public static ThirdXmSdk mThirdXmSdk = new ThirdXmSdk();
	private final static String TAG = "XMddz";
	
	/**
	 * ThirdXmPay sets these on the singleton. Each instance made by getThirdXmSdk has its own
	 * copies, starting at the defaults below.
	 */
	private Activity mActivity;
	private Application mApplication;
	private Context mContext;
	private String mOrderid = "";
	/**
	 * Price and product count default to the string 1 until set.
	 */
	private String mPrice = "1";
	private String mExtraData = "";
	private String mPayPoint = "";
	private String mPayThirdPoint = "";
	private String mChannelId = "";
	private String mNotifyUrl = "";
	private String mProductName = "";
	private String mUid = "";
	private String mProductNum = "1";
	private String mAppName = "";
	/**
	 * Because this starts true, the base getIsLogin lets ThirdXmPay.thirdPay go straight to xmpay.
	 */
	private boolean mBIsLogin = true;
	private boolean mBIsDebug = false;
	private int mIconRid = 0;

	/**
	 * Static cache shared by all instances; -1 means not yet computed.
	 */
	static int imsiCard = -1;
	
    public void setActivity(Activity activity)
    {
    	this.mActivity = activity;
    }
    
    public Activity getActivity()
    {
    	return mActivity;
    }
    
    public void setContext(Context context)
    {
    	this.mContext = context;
    }
    
    public Context getContext()
    {
    	return mContext;
    }
    
    public void setApplication(Application application)
    {
    	this.mApplication = application;
    }
    
    public Application getApplication()
    {
    	return mApplication;
    }
    
    public void setDebugModel(boolean bIsDebug)
    {
    	this.mBIsDebug = bIsDebug;
    }
    
    public boolean getIsDebugModel()
    {
    	return mBIsDebug;
    }
    
    public void setOrderid(String Orderid)
    {
    	this.mOrderid = Orderid;
    }
    
    public String getOrderid()
    {
    	return mOrderid;
    }
    
    public void setPrice(String Price)
    {
    	this.mPrice = Price;
    }
    
    public String getPrice()
    {
    	return mPrice;
    }
    
    public void setExtraData(String ExtraData)
    {
    	this.mExtraData = ExtraData;
    }
    
    public String getExtraData()
    {
    	return mExtraData;
    }
    
    public void setPayPoint(String payPoint)
    {
    	this.mPayPoint = payPoint;
    }
    
    public String getPayPoint()
    {
    	return mPayPoint;
    }
    
    public void setPayThirdPoint(String payThirdPoint)
    {
    	this.mPayThirdPoint = payThirdPoint;
    }
    
    public String getPayThirdPoint()
    {
    	return mPayThirdPoint;
    }
    
    public void setNotifyUrl(String notifyUrl)
    {
    	this.mNotifyUrl = notifyUrl;
    }
    
    public String getNotifyUrl()
    {
    	return mNotifyUrl;
    }
    
    public void setProductName(String productName)
    {
    	this.mProductName = productName;
    }
    
    public String getProductName()
    {
    	return mProductName;
    }
    
    public void setProductNum(String productNum)
    {
    	this.mProductNum = productNum;
    }
    
    public String getProductNum()
    {
    	return mProductNum;
    }
    
    public void setChannelid(String channelid)
    {
    	this.mChannelId = channelid;
    }
    
    public String getChannelid()
    {
    	return mChannelId;
    }
    
    public void setUid(String uid)
    {
    	this.mUid = uid;
    }
    
    public String getUid()
    {
    	return mUid;
    }
    
    public void setAppName(String appname)
    {
    	this.mAppName = appname;
    }
    
    public String getAppName()
    {
    	return mAppName;
    }
    
    public void setIconRid(int iconRid)
    {
    	this.mIconRid = iconRid;
    }
    
    public int getIconRid()
    {
    	return mIconRid;
    }
    
    /**
     * Needs a Context set on this same instance, as initxmSdk does for the singleton.
     */
    public int getImsiCard()
    {
    	if( imsiCard == -1 )
    	{
    		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    		String imsi = telManager.getSubscriberId();
    		Log.i("", "imsi = " + imsi);
    		
    		// A missing subscriber ID, or one shorter than five characters, falls back to
    		// PAYTYPE_IMSI_CARD_THIRD; otherwise ThirdXmUtils maps it to an operator constant.
    		if(imsi == null)
    		{
    			imsiCard = ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD;
    		}
    		else if(imsi.length() < 5)
    		{
    			imsiCard = ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD;
    		}
    		else
    		{
    			imsiCard = ThirdXmUtils.getOperFormImsi(imsi);	
    		}
    		
    		Log.i("", "imsiCard = " + imsiCard);
    	}
    	
    	// Also covers a -1 returned by ThirdXmUtils, so the cache is never left at -1 and the
    	// lookup runs only once.
    	if( imsiCard == -1)
    		imsiCard = ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD;
    	
    	return imsiCard;
    }
    
    /**
     * A null or empty name returns null without any lookup. Class.newInstance needs an accessible
     * no-argument constructor on the named class.
     */
    public ThirdXmSdk getThirdXmSdk(String sClassName)
    {
    	ThirdXmSdk thirdsdk = null;
    	if( sClassName != null && sClassName.length() > 0 )
    	{
	    	Class xmsdk = null;
	        try {
	        	
	        	xmsdk = Class.forName(sClassName);
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("", "class e.toString() = " + e.toString());
			}
	    	
			try {
				// If Class.forName failed, xmsdk is null; that and a class of the wrong type
				// return null too.
				thirdsdk = (ThirdXmSdk) xmsdk.newInstance();
				
			} catch (InstantiationException | NullPointerException | ClassCastException e) {
			
				e.printStackTrace();
				Log.i("", "e.toString() = " + e.toString());
			} catch (IllegalAccessException e) { 
				
				e.printStackTrace();
				Log.i("", "e.toString() = " + e.toString());
			}
    	}
		
		return thirdsdk;
    }
    
    public void loadThirdSo()
	{
    	
	}
	
	public void xminitsdk()
	{
		
	}
	
	public void xmlogin()
	{
		
	}
	
	public void xmpay()
	{
		
	}
	
	public void xmdestroy()
	{
		
	}
	
	/**
	 * ThirdXmPay.thirdPay uses this to choose between xmlogin and xmpay.
	 */
	public boolean getIsLogin()
	{
		return mBIsLogin;
	}
	
	public void setIsPay(boolean bIsPay)
	{
		
	}
	public void setIsNextTrue(boolean bIsNextTrue)
	{
		
	}
	
	/**
	 * The THIRD_PAY_UNICOM_PARAM request sends whatever this returns to native code.
	 */
	public String getUnicomPayParam()
	{
		return "";
	}
}

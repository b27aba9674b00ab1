/*
 * Routes payments for the WeChat channel through the HyWxWapPay client and reports the outcome to
 * ThirdXmPay under the WeChat pay type. xmpay counts the event in the analytics services and
 * builds a WxFeePurchase from the current ThirdPayData. It then resumes the Cocos2d-x layer once
 * the payment has been started. Login is reported as always done, and initialisation and teardown
 * do nothing. The network helpers give the Wi-Fi or interface IPv4 address in dotted form.
 */
package elsavio.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.xiaomi.gamecenter.wxwap.HyWxWapPay;
import com.xiaomi.gamecenter.wxwap.PayResultCallback;
import com.xiaomi.gamecenter.wxwap.model.WxFeePurchase;
import com.xm.ddz.UmengCount;
import com.xm.ddz.third.talkdata.TalkDataSdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxMessages;

import elsavio.ThirdChannelConstant;
import elsavio.ThirdPayData;
import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;

public class ThirdSdkWeixin extends ThirdXmSdk {

    private String TAG = "ThirdSdkWeixin";
    Map<String, String> resultunifiedorder;
    PayReq req;
    StringBuffer sb;
    IWXAPI msgApi;
    @Override
    public 
    void xminitsdk() {
 
    	initsdk();
    }

    private void initsdk(){

    }

    
    @Override
    public
    void xmlogin() {
    }
    

    @Override
    public 
    void xmpay() {
   
    	// resumeCocos2dx runs as soon as paysdk returns, independently of when the payment
    	// callback fires.
    	paysdk();
      	Cocos2dxMessages.resumeCocos2dx();
    }
    
    private void paysdk() {
        UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2030ClientPayWeixin");
        TalkDataSdk.sendTalkdataMessgae(0,"2000微信支付界面显示");
        HyWxWapPay wxPay = new HyWxWapPay(ThirdXmSdk.mThirdXmSdk.getActivity(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        WxFeePurchase purchase = new WxFeePurchase();
        purchase.setCpOrderId(ThirdPayData.mThirdPayData.getOrderid());
        // The fee is the integer price times 100 sent as text, e.g. price "3" gives "300"; a
        // non-integer price throws NumberFormatException before the payment starts.
        purchase.setFeeValue(String.valueOf(Integer.parseInt(ThirdPayData.mThirdPayData.getPrice()) * 100));
        // The order id also serves as the CP user info, the same value as the order id set above.
        purchase.setCpUserInfo(ThirdPayData.mThirdPayData.getOrderid());
        wxPay.pay(purchase, new PayResultCallback() {
            @Override
            public void onError(int errcode, String errmsg) {
            	// Every error, whatever its errcode, is reported as a cancel rather than a
            	// failure.
            	ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_CANCEL, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_WEIXIN);    
            }

            @Override
            public void onSuccess(String cpOrderId) {
            	// The callback's cpOrderId is ignored; the order id reported is whichever one
            	// ThirdPayData holds when the callback runs.
            	ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_SUCCESS, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_WEIXIN);    		
			}
      });
	}    
    
    @Override
    public boolean getIsLogin() {
    	 
        // Reports logged in regardless of state, while xmlogin does nothing.
        return true;
    }
    
    @Override
    public 
    void setIsPay(boolean bIsPay){
    	
    }
    
    
    @Override
    public 
    void xmdestroy() {
    	destroysdk();
    }

    private void destroysdk(){

    }
    
    
    /**
     * True only with Wi-Fi switched on and a non-zero IPv4 address; a null WifiInfo counts as 0.
     */
    private boolean isWiFiActive(Context inContext) {
    	WifiManager mWifiManager;
    	mWifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        
        if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
			return true;
        } else {
        	return false;
        }
    	
	}    	
    
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }
	
    /**
     * Enables Wi-Fi if it is off, then converts the connection's address with intToIp.
     */
    private String getIpAddress() {
		WifiManager wifiManager = (WifiManager) ThirdXmSdk.mThirdXmSdk.getContext().getSystemService(Context.WIFI_SERVICE);

		if (!wifiManager.isWifiEnabled()) {
		    wifiManager.setWifiEnabled(true); 
		}
		
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int ipAddress = wifiInfo.getIpAddress();
		String ip = intToIp(ipAddress);

		return ip;
	}
	    
	    
	private String intToIp(int i) {  	
	    return new StringBuilder(String.valueOf(i & 0xFF)).append(".").append((i >> 8) & 0xFF).append(".")  
	            .append((i >> 16) & 0xFF).append(".").append((i >> 24) & 0xFF).toString();  
	}    
    
    

	/**
	 * Returns the first non-loopback IPv4 address found across all interfaces in dotted form. It
	 * falls back to the loopback text when none is found or the enumeration throws.
	 */
	public String get3GIpAddress(){		
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
			        .getNetworkInterfaces(); en.hasMoreElements();) {
			    NetworkInterface intf = en.nextElement();
			    for (Enumeration<InetAddress> enumIpAddr = intf
			            .getInetAddresses(); enumIpAddr.hasMoreElements();) {
			        InetAddress inetAddress = enumIpAddr.nextElement();
			        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address ) {
			        	return inetAddress.getHostAddress();
			        }
			    }
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}	
}

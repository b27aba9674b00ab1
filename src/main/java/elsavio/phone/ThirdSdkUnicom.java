/*
 * Connects the game's payment layer to the Unicom pay SDK and builds the JSON parameter strings
 * that Unicom billing takes. xminitsdk loads the channel XML, and it initialises the SDK only when
 * the active pay channel is the Unicom card type. xmpay then either reports failure at once or
 * opens Unicom's online payment, whose outcome PayResultListener forwards to ThirdXmPay.
 * getUnicomPayParam and getLiantongPayParam gather user, channel, device and network data into
 * JSON. The device helpers read MAC files, the IMEI and the version code, and render an IPv4
 * address as twelve zero-padded digits.
 */
package elsavio.phone;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unicom.dcLoader.Utils;
import com.xm.ddz.UmengCount;
import com.xm.ddz.third.talkdata.TalkDataSdk;

import java.io.FileInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import elsavio.ThirdChannelConstant;
import elsavio.ThirdChannelData;
import elsavio.ThirdChannelXml;
import elsavio.ThirdPayData;
import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;

public class ThirdSdkUnicom extends ThirdXmSdk {
	
	/**
	 * Sysfs file holding the wired interface's MAC as text; getMac tries it before WIFI_MAC_FILE.
	 */
	private final String ETH0_MAC_FILE = "/sys/class/net/eth0/address"; 
	private final String WIFI_MAC_FILE = "/sys/class/net/wlan0/address";
	
	/**
	 * Set only by initsdk. paysdk checks it, so a payment requested when the Unicom SDK was never
	 * initialised fails instead of reaching Utils.
	 */
	private boolean mBinitsdk = false;
	@Override
	public void loadThirdSo() {
		
	}
	
	@Override
	public void xminitsdk() {
		// The XML is read only when it exists in assets; a parse error is logged and swallowed, so
		// initialisation goes on.
		String sNameChannle = "channelxml/xmunicomphone.xml";
		if(ThirdChannelXml.mThirdChannelXml.isFileExistsInAssets(sNameChannle)){
			try {
				ThirdChannelXml.mThirdChannelXml.readChannelXml(sNameChannle);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("", "unicom e.toString() = " + e.toString());
			}
		}
		// The SDK starts only for the Unicom card channel. For any other channel mBinitsdk stays
		// false, and every xmpay call reports THIRD_PAY_FAIL.
		if(ThirdXmPay.mThirdXmPay.payChannelType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_UNICOM){
			initsdk();	
		}
	}
	
	private void initsdk(){
		mBinitsdk = true;	
		// The listener given here has an empty body; payment outcomes arrive through the
		// PayResultListener passed to payOnline in paysdk.
		Utils.getInstances().initPayContext(ThirdXmSdk.mThirdXmSdk.getActivity(), new Utils.UnipayPayResultListener() {
              @Override
              public void PayResult(String code,int result,int type,String message){
            	 
            	  
              }
		});
	}
	
	
	
	
	@Override
	public void xmpay() {
		paysdk();
	}

	/**
	 * Requires initsdk to have run. Otherwise the failure is reported synchronously with the
	 * current order id, and nothing is counted or shown.
	 */
	private void paysdk(){
		if(!mBinitsdk){
			ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_FAIL, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_UNICOM);   
			return;
		}
		UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2030ClientPayUnicom");
		TalkDataSdk.sendTalkdataMessgae(0,"2000联通支付界面显示");
    	// The order id is prefixed with eight zeros, e.g. order 123 becomes 00000000123; the pay
    	// point from ThirdPayData selects the billed item.
    	Utils.getInstances().payOnline(
    	                           ThirdXmSdk.mThirdXmSdk.getContext(),
                                   ThirdPayData.mThirdPayData.getPayPoint(),
                                   "0",
                                   "00000000"+ThirdPayData.mThirdPayData.getOrderid(),  
                                   new PayResultListener());		
	}
	
	@Override
	public void xmdestroy() {
		destroysdk();
	}

	private void destroysdk(){
	}
    
    /**
     * Maps the Unicom result code to an upper-layer status: 1 gives 5, 2 gives 6, and any
     * other value gives 7. Each is reported for channel 2.
     */
    public static class PayResultListener implements Utils.UnipayPayResultListener{
            /***
             * 支付结果回调，按 result 向上层报告支付结果
             */
    	@Override
        public void PayResult(String code,int result,int type,String message){
    		
    		// The order id is read from ThirdPayData when the callback runs, so it is whatever
    		// order is current at that moment, not a value captured when payOnline was called.
    		if (result == 1) {
    			ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_SUCCESS, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_UNICOM);
            }
            else if( result == 2 ){
            	
            	ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_FAIL, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_UNICOM);
            }
    		else {
    			ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_CANCEL, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_UNICOM);
    			
    		}

    	}
    }  	
    @Override
    public String getUnicomPayParam(){
    	// Unlike getLiantongPayParam, this variant first reads the Unicom channel XML from assets,
    	// ignoring any error, before the channel id and cp id are read below.
    	String sNameChannle = "channelxml/unicom.xml";
		if(ThirdChannelXml.mThirdChannelXml.isFileExistsInAssets(sNameChannle)){
			try {
				ThirdChannelXml.mThirdChannelXml.readChannelXml(sNameChannle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        String sLiantongPayParam;
        // The pattern yields fourteen digits, from year through second, in the device's default
        // time zone.
        Format timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        
        String 	sCurrentTimes = timeFormat.format(new Date());    //订单生成时间    20120103182125
        // Kept when neither Wi-Fi nor another network is up. Wi-Fi is checked first, so with both
        // active the Wi-Fi address wins. Both branches return the same twelve-digit zero-padded
        // form.
        String  sBaseUrl = "192168000001";
        if(isWiFiActive(ThirdXmSdk.mThirdXmSdk.getContext()) ){  //判断网络是wifi还是3G网络，然后获取ip
        	sBaseUrl = getIpAddress();
        }else if(isNetworkAvailable(ThirdXmSdk.mThirdXmSdk.getContext())){
        	sBaseUrl = get3GIpAddress();
        }     
        
        
        try {
        	JSONObject liantongInfo = new JSONObject();
        	liantongInfo.put("gameaccount", ThirdPayData.mThirdPayData.getUid());
        	// getMac returns colon-separated text, so removing the colons leaves twelve hex digits
        	// for the macaddress field.
        	liantongInfo.put("macaddress", getMac().replaceAll(":", ""));
        	
        	liantongInfo.put("ipaddress", sBaseUrl);
        	liantongInfo.put("serviceid", ThirdPayData.mThirdPayData.getPayPoint());
        	liantongInfo.put("channelid", ThirdChannelData.mThirdChannelData.getThirdChannelId());
        	liantongInfo.put("cpid", ThirdChannelData.mThirdChannelData.getCpId());
        	
        	liantongInfo.put("ordertime", sCurrentTimes);
        	liantongInfo.put("imei", getIMEI());
        	liantongInfo.put("appversion",getAppVersion());
        	sLiantongPayParam = liantongInfo.toString().trim();

        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so callers get a RuntimeException rather than
            // a partial string.
            throw new RuntimeException(e);
        }
        
    	// The whole JSON string is logged under an empty tag.
    	Log.i("", "sLiantongPayParam = " + sLiantongPayParam);
        return sLiantongPayParam;
    }

    /**
     * Builds the same fields as getUnicomPayParam plus app name, product name, fee, developer and
     * app id, but does not reread the channel XML first.
     */
    public String getLiantongPayParam(){
        String sLiantongPayParam;
        Format timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        
        String 	sCurrentTimes = timeFormat.format(new Date());    //订单生成时间    20120103182125
        String  sBaseUrl = "192168000001";
        if(isWiFiActive(ThirdXmSdk.mThirdXmSdk.getContext())  ){  //判断网络是wifi还是3G网络，然后获取ip
        	sBaseUrl = getIpAddress();
        }else if(isNetworkAvailable(ThirdXmSdk.mThirdXmSdk.getContext())){
        	sBaseUrl = get3GIpAddress();
        }     
        
        
        try {
        	JSONObject liantongInfo = new JSONObject();
        	liantongInfo.put("appname",ThirdXmSdk.mThirdXmSdk.getAppName());
        	liantongInfo.put("feename", ThirdPayData.mThirdPayData.getProductName());
        	// The price is parsed as a whole number and multiplied by 100, e.g. "6" gives 600. A
        	// non-integer price throws NumberFormatException, which is not caught here.
        	liantongInfo.put("payfee", Integer.parseInt(ThirdPayData.mThirdPayData.getPrice()) * 100);
        	liantongInfo.put("appdeveloper", ThirdChannelData.mThirdChannelData.getCompany());
        	liantongInfo.put("gameaccount", ThirdPayData.mThirdPayData.getUid());
        	liantongInfo.put("macaddress", getMac().replaceAll(":", ""));
        	liantongInfo.put("appid", ThirdChannelData.mThirdChannelData.getAppid());
        	
        	liantongInfo.put("ipaddress", sBaseUrl);
        	liantongInfo.put("serviceid", ThirdPayData.mThirdPayData.getPayPoint());
        	liantongInfo.put("channelid", ThirdChannelData.mThirdChannelData.getThirdChannelId());
        	liantongInfo.put("cpid", ThirdChannelData.mThirdChannelData.getCpId());
        	
        	liantongInfo.put("ordertime", sCurrentTimes);
        	liantongInfo.put("imei", getIMEI());
        	liantongInfo.put("appversion",getAppVersion());
        	sLiantongPayParam = liantongInfo.toString().trim();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        
    	Log.i("", "sLiantongPayParam = " + sLiantongPayParam);
        return sLiantongPayParam;

    }    	
    
	/**
	 * Tries eth0, then wlan0, and returns a fixed fallback MAC string when both reads yield null
	 * or empty text.
	 */
	private String getMac(){
		String strMac= readMacFile(ETH0_MAC_FILE);
		if(strMac == null || strMac.length() == 0){
			strMac = readMacFile(WIFI_MAC_FILE);
			if(strMac == null || strMac.length() == 0){
				return "d4970ba7ae61";
			}
		}
		return strMac;
		
	}
	
	/**
	 * Returns "" on any exception, including a missing file.
	 */
	private String readMacFile(String filename){
		String res = "";
		String fileName = filename;
		try {
			FileInputStream fin = new FileInputStream(fileName);
			// available() is taken as the file length; when it is 0 nothing is read and "" is
			// returned.
			int length = fin.available();
			if(length != 0){
				byte[] buffer = new byte[length];
				fin.read(buffer);
				// Only the first 17 bytes are decoded, the length of six hex pairs joined by
				// colons, which leaves out the trailing newline. A file shorter than 17 bytes
				// makes the decode throw, and the catch turns that into "".
				final int MAC_LENGTH = 17;
				res = EncodingUtils.getString(buffer, 0, MAC_LENGTH, "UTF-8"); 
				fin.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
			return res; 
		}
		return res;

	}    
	
    /**
     * Falls back to a fixed IMEI string only when the telephony service is missing; otherwise
     * getDeviceId's result is returned as is.
     */
    private static String getIMEI(){
    	TelephonyManager tm = (TelephonyManager)ThirdXmSdk.mThirdXmSdk.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getDeviceId() : "865424021361155";
    }   
    
    /**
     * Returns the package's versionCode, not versionName, as text; if the package lookup fails it
     * returns "1".
     */
    private String getAppVersion() {
    	Context context =ThirdXmSdk.mThirdXmSdk.getContext();
        PackageManager packageManager =  context.getPackageManager();
        String versionName ;
		int versionCode = 1;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = String.valueOf(packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName =  String.valueOf(versionCode);
		}
        return versionName;
    }
    
    
    /**
     * True only when Wi-Fi is switched on and the connection reports a non-zero IPv4 address; a
     * null WifiInfo counts as address 0.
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

    
    /**
     * True when an active network exists and reports itself available, whatever its type.
     */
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
     * Turns Wi-Fi on if it is off before reading the connection's address, so calling this can
     * enable Wi-Fi as a side effect.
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
	    
	    
	// 每段补足三位，与 get3GIp 的格式一致
	private String intToIp(int i) {  	
	    // WifiInfo stores the address with the first octet in the low byte, so bytes are taken
	    // from low to high, and masking with 0xFF after each shift drops sign extension. Example:
	    // 0x0A01A8C0 gives 192, 168, 1, 10, formatted as "192168001010".
	    return String.format(Locale.US, "%03d%03d%03d%03d", i & 0xFF, (i >> 8) & 0xFF,
	            (i >> 16) & 0xFF, (i >> 24) & 0xFF);  
	}    
    
    

	/**
	 * Returns the first non-loopback IPv4 address on any interface, in enumeration order, padded
	 * by get3GIp. An exception or no match gives the fixed default string.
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
			        	return get3GIp(inetAddress.getHostAddress());
			          
			        }
			    }
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "192168000001";
	}	  		
	
	private String get3GIp(String sIpAddress){
		String   sIp  = "";
		String[] s3GIp=new String[4];
		StringTokenizer   tokens   =   new   StringTokenizer(sIpAddress,".");  
		int i = 0;
		// count is only logged.
		int count = tokens.countTokens();
      
		Log.i("", "count = " + count);
		while(tokens.hasMoreTokens()){ 
			String str = tokens.nextToken(); 
			if(str.length() > 0){
				if(str.length() == 1){
					str = "00" + str;
				}else if(str.length() == 2){
					str = "0" + str;
				}
			}
			s3GIp[i] = str;
			sIp = sIp + str;
			i  = i + 1;
		}   		
		return sIp;
	}

}

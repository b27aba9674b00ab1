/*
 * Fetches the server connection settings as JSON over HTTP and keeps them in static fields for the
 * rest of the app. initCfg retries getHttpStringOnce, hands the text to parseConnectCfg, and
 * records both the raw text and whether the required DNS and auth fields were found; the getters
 * then read that shared state. getJsonExt and the maintenance helpers read the last parsed object,
 * so they need initCfg to have parsed one first.
 */
package com.xm.ddz.load;

import android.util.Log;

import com.xm.ddz.log.XMLog;
import com.xm.ddz.utils.Utils;
import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConnectCfg {
	private static final String TAG = "ConnectCfg";
	/**
	 * True only after the latest initCfg fetched text and parsed it with non-empty dnsip, dnsport,
	 * authip and authport.
	 */
	private static boolean bGetSuccess = false;
	private static String dnsip;
	private static String dnsport;
	private static String dnsport1;
	private static String dnsport2;
	
	private static String authip;
	private static String authport;
	private static String authport1;
	private static String authport2;
	private static String matchurl;
	private static String cfgBaseUrlPath;
	private static String cfgZipUrl;
	private static String taskUrl;
	
	
	/**
	 * Raw response text from the latest initCfg, or null if every attempt failed.
	 */
	public static String m_ConnectString;
	
	static JSONObject mJsonItem;
	static JSONTokener mJsonParser;
	/**
	 * Suffixes for getJsonExt: 0 reads extkey0 (the maintenance flag) and 1 reads extkey1 (the
	 * maintenance URL).
	 */
	static int IS_MATAIN_OPEN = 0 ;
	static  int MATAIN_URL = 1 ;
	/**
	 * Makes one GET and returns the body as UTF-8 text only on status 200; any other status or any
	 * exception yields null.
	 */
	private static String getHttpStringOnce()
	{
		String retStr = null;
		StringBuilder httpUrl = new StringBuilder( DDZApplication.getInstance().getString(R.string.connecturl));
		// The connecturl resource text is used as-is as the prefix, with no separator added before
		// ddz/, followed by channel id, channel version, lib version and res version joined by
		// slashes.
		httpUrl.append("ddz/").append(Utils.getDeviceInfo(Utils.DIT_CHANNELID)).append('/').append(Utils.getDeviceInfo(Utils.DIT_CHANNEL_VERSION)).append('/').append(UpgradeUtils.getLibVersion()).append('/').append(UpgradeUtils.getResVer());
		HttpGet httpRequest = new HttpGet(httpUrl.toString());  
 
		try  
        { 
			Log.d(TAG, "start");

			HttpParams httpParameters = new BasicHttpParams(); 
			// Connection and socket read each time out after 5 seconds, bounding a single attempt.
			int timeout = 5000; 
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout); 
			int soTimeout = 5000; 
			HttpConnectionParams.setSoTimeout(httpParameters, soTimeout); 
			
			HttpClient httpclient = new DefaultHttpClient(httpParameters);  
            
            HttpResponse httpResponse = httpclient.execute(httpRequest);  
  
            if (httpResponse.getStatusLine().getStatusCode() == 200)  
            {  
            	retStr = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
            	Log.d(TAG, retStr);
            } 
            
        }//try  
        catch (Exception e)  
        {  
        	Log.d(TAG, "error");
        	// Exceptions are only logged, so the caller sees a failure simply as a null result.
        	XMLog.Add( e.toString());

        }//catch  		
		
		return retStr;
	}
	
	public static String initCfg()
	{
		// Reset first so a failed call does not leave an earlier success flag set.
		bGetSuccess = false;
		String retStr = null;
		// Stops at the first non-empty body; a null or empty result sleeps 1 s and tries again,
		// for at most 10 attempts, and the sleep also follows the last failed attempt.
		for ( int i = 0 ; i < 10 ; ++i)
		{
			retStr = getHttpStringOnce();			
			if (retStr != null && retStr.length() > 0)
			{
				break;
			}			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.d(TAG, e.toString());

			}
		}
		
		// Only parsing decides bGetSuccess; the raw text is still stored below even when parsing
		// fails.
		if ( retStr != null )
		{
			if ( parseConnectCfg(retStr) == true )
			{
				bGetSuccess = true;
			}
		}
		
		m_ConnectString = retStr;
		
		return retStr;
	}
	
	/**
	 * Copies only the keys present in the JSON, so a key missing from this response keeps the
	 * value from an earlier parse.
	 */
	private static boolean parseConnectCfg(String JsonStr)
	{
		
		try {

			mJsonParser = new JSONTokener(JsonStr);

			mJsonItem = (JSONObject) mJsonParser.nextValue();

			if ( mJsonItem.has("dnsip") )
			{
				dnsip = mJsonItem.getString("dnsip");
			}
			if ( mJsonItem.has("dnsport") )
			{
				dnsport = mJsonItem.getString("dnsport");
			}
			if ( mJsonItem.has("dnsport1") )
			{
				dnsport1 = mJsonItem.getString("dnsport1");
			}
			if ( mJsonItem.has("dnsport2") )
			{
				dnsport2 = mJsonItem.getString("dnsport2");
			}
			
			if ( mJsonItem.has("authip") )
			{
				authip = mJsonItem.getString("authip");
			}
			if ( mJsonItem.has("authport") )
			{
				authport = mJsonItem.getString("authport");
			}
			if ( mJsonItem.has("authport1") )
			{
				authport1 = mJsonItem.getString("authport1");
			}
			if ( mJsonItem.has("authport2") )
			{
				authport2 = mJsonItem.getString("authport2");
			}
			
		} catch (JSONException e) {
			Log.d(TAG, e.toString());
			return false;
		}	
		
		// The four primary fields must be non-null and non-empty; the numbered alternate ports are
		// optional.
		if ( dnsip==null || dnsport==null || dnsip.length()<=0 || dnsport.length()<=0 || authip==null || authport==null || authip.length()<=0 || authport.length()<=0 )
		{
			return false;
		}
		
		
		
		return true;
		
	}
	/**
	 * Looks up extkey<i> in the last parsed object and returns "" when the key is absent or
	 * getString throws; for example i = 1 reads extkey1.
	 */
	public static String getJsonExt(int i)
	{
		String key = "extkey" +i;
		String val = "" ;
		Log.d(TAG, "key="+key);
		if ( mJsonItem.has(key) )
		{
			try {
				val = mJsonItem.getString(key);
			} catch (JSONException e) {

				Log.d(TAG, e.toString());
			}
		}
		Log.d(TAG, "val="+val);
		return val ;
	}
	
	
	
	public static boolean getIsMaintainOpen()
	{
		String maintainopen = getJsonExt(IS_MATAIN_OPEN);
		// Only the exact string "1" counts as open; "", "0" or "true" all give false.
		return maintainopen.equals("1");
	}
	
	public static String getMaintain_url()
	{
		String maintain_url = getJsonExt(MATAIN_URL);
		return maintain_url;
	}
	
	
	public static String getDnsip() {
		return dnsip;
	}



	public static String getDnsport() {
		return dnsport;
	}

	public static String getDnsport1() {
		return dnsport1;
	}



	public static String getDnsport2() {
		return dnsport2;
	}



	public static String getAuthip() {
		return authip;
	}



	public static String getAuthport() {
		return authport;
	}

	public static String getAuthport1() {
		return authport1;
	}



	public static String getAuthport2() {
		return authport2;
	}
	
	public static String getMatchurl() {
		return matchurl;
	}



	public static String getCfgBaseUrlPath() {
		return cfgBaseUrlPath;
	}


	
	public static String getCfgZipUrl() {
		return cfgZipUrl;
	}


	
	public static String getTaskUrl() {
		return taskUrl;
	}



	public static boolean isSuccess()
	{
		return bGetSuccess;
	}




	public static String get_ConnectString() {
		return m_ConnectString;
	}
	
	
}

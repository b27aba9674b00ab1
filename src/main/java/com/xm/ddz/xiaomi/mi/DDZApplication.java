/*
 * Application subclass that sets up process-wide state when the app starts. It publishes itself
 * and a SaveManager as statics, starts analytics and crash reporting, then picks a pay channel
 * from the SIM's subscriber ID and runs the matching carrier setup before loading the pay library
 * and stats. getImsiCard resolves the channel once and caches it in a static field, so later calls
 * return the same value for the life of the process.
 */
package com.xm.ddz.xiaomi.mi;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xm.ddz.third.talkdata.TalkDataSdk;
import com.xm.ddz.utils.SaveManager;
import com.xm.ddz.utils.Utils;
import com.xsj.crasheye.Crasheye;

import elsavio.ThirdChannelConstant;
import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;
import elsavio.phone.ThirdSdkMiStats;

public class DDZApplication extends Application {
	/**
	 * -1 means not yet resolved; getImsiCard replaces it with a ThirdChannelConstant value on its
	 * first call.
	 */
	static int imsiCard1 = -1;
    public static DDZApplication gDDZApplication;
    public static SaveManager saveManager;
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned before any other setup so getInstance is already non-null for everything that
		// runs after it.
		gDDZApplication = this;
		Log.i("XMDDZ", "Application created:" + gDDZApplication);
		
		initSaveManager();
		
		TalkDataSdk.initTalkDataSdk(gDDZApplication);
        
        // crasheye init
        String versionName = Utils.getAppVersionName(this);
        if(versionName != null) {
        	Crasheye.setAppVersion(versionName);
        }
        final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String sIMEI = tm.getDeviceId();
		Crasheye.setUserIdentifier(sIMEI);
        Crasheye.setChannelID(getString(R.string.channel_id));
        Crasheye.setLogging(1000);
        Crasheye.initWithNativeHandle(this, "c41db4c0");

		// init pay sdk
        ThirdXmSdk.mThirdXmSdk.setContext(getApplicationContext());
        // The channel chosen here decides which branch below runs: MOBILE loads a native library,
        // UNICOM initialises its SDK, and any other channel does neither.
        ThirdXmPay.mThirdXmPay.payChannelType  = getImsiCard();
        if(ThirdXmPay.mThirdXmPay.payChannelType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_MOBILE) {
        	Log.i("", "init mobile sdk ");
        	try{
    			// Load failures, including UnsatisfiedLinkError, are caught and logged so startup
    			// carries on without the library.
    			System.loadLibrary("megjb");
    		}catch(Exception | UnsatisfiedLinkError e){
    			Log.i("", "e.toString() = " + e.toString()); 
    		}
        } else if(ThirdXmPay.mThirdXmPay.payChannelType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_UNICOM) {
        	Log.i("", "init unicom sdk ");
        	com.unicom.dcLoader.Utils.getInstances().initSDK(gDDZApplication,new com.unicom.dcLoader.Utils.UnipayPayResultListener() {
                @Override
                public void PayResult(String code, int result, int type, String message) {
                	
                }
        	 });  
        }        
        
        ThirdXmPay.mThirdXmPay.loadThirdSo(gDDZApplication);
        
        ThirdSdkMiStats.mThirdSdkMiStats.initMiStats();
	}
	
	public static DDZApplication getInstance() {
		return gDDZApplication;
	}
	
	private void initSaveManager() {
		saveManager = new SaveManager();
		// Mode 0 is Context.MODE_PRIVATE; a single editor is created here and kept on the shared
		// SaveManager for later writes.
		saveManager.gameStoreData = getSharedPreferences("XMSaveFile1", 0);
		saveManager.editor = saveManager.gameStoreData.edit();
	}
	
	// 1 = China Mobile, 2 = China Unicom, 3 = China Telecom, 4 = unknown
	private int getImsiCard() {
		// Only the first call reads the subscriber ID; later calls reuse the cached result.
		if(imsiCard1 == -1) {
			TelephonyManager telManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	   
			String imsi  = telManager.getSubscriberId();
			Log.i("", "imsi = " +imsi);
	  
			// A missing or too-short ID cannot be matched against a prefix, so it falls back to
			// the THIRD channel.
			if(imsi == null || imsi.length() < 5) {
				imsiCard1 = ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD;
			} else {
				// the first five IMSI digits identify the carrier
				String mcc  = imsi.substring(0, 5);
				// Only exact five-character matches count; for example, an ID starting 46001 fails
				// this test and is caught by the UNICOM branch below.
				if(mcc.equals("46000") || mcc.equals("46002") || mcc.equals("46007") ) {
					imsiCard1 = ThirdChannelConstant.PAYTYPE_IMSI_CARD_MOBILE;
	       
				} else if (mcc.equals("46001") || mcc.equals("46006")) {
					imsiCard1 = ThirdChannelConstant.PAYTYPE_IMSI_CARD_UNICOM;
	       
	   			} else if (mcc.equals("46003") ||  mcc.equals("46005")|| mcc.equals("46011")) {
	   				imsiCard1 = ThirdChannelConstant.PAYTYPE_IMSI_CARD_TELECOM;
	   			}
			} 
		}
		
		// A prefix that matches none of the listed codes leaves -1 here, so it also ends up as
		// THIRD and the method never returns -1.
		if(imsiCard1 == -1) {
			imsiCard1 = ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD;
		}
		
		Log.i("", "imsiCard = " +imsiCard1);
		return imsiCard1;
	}
}

/*
 * Adapts the Xiaomi game center SDK to the game's ThirdXmSdk interface for login and Mi-coin
 * payment. xminitsdk loads the Xiaomi channel XML and then calls initsdk, which configures
 * MiCommplatform once from ThirdChannelData. Login and payment both report a failure or cancel
 * straight away when initialisation has not happened. mBIsPayByXiaomi decides what a successful
 * login leads to. When it is set, the login goes straight on into xmpay; otherwise the uid and
 * session go back through thirdLoginCallback.
 */
package elsavio.phone;

import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.xm.ddz.UmengCount;
import com.xm.ddz.third.talkdata.TalkDataSdk;

import elsavio.ThirdChannelConstant;
import elsavio.ThirdChannelData;
import elsavio.ThirdChannelXml;
import elsavio.ThirdPayData;
import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;

public class ThirdSdkXiaoMi extends ThirdXmSdk {
 
	/**
	 * Static, so one MiAppInfo is shared by all instances and replaced whenever any instance
	 * initialises.
	 */
	private static MiAppInfo appInfo;

	private boolean mBIsLoginXiaomi = false;
	/**
	 * Starts true, so unless setIsPay(false) is called, a successful login goes on to payment
	 * instead of reporting login success.
	 */
	private boolean mBIsPayByXiaomi = true;
	
	private boolean mBinitsdk = false;
    @Override
    public 
    void xminitsdk() {
    	
    	String sNameChannle = "channelxml/xmxiaomiphone.xml";
		if(ThirdChannelXml.mThirdChannelXml.isFileExistsInAssets(sNameChannle)){
			try {
				ThirdChannelXml.mThirdChannelXml.readChannelXml(sNameChannle);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("", "xiaomi e.toString() = " + e.toString());
			}
		}
    	
    	// Runs even when the XML is missing or failed to parse, using whatever ThirdChannelData
    	// already holds.
    	initsdk();
    }

    private void initsdk(){
    	
    	// The guard makes repeated calls do nothing. mBinitsdk is set only after Init returns, so
    	// an exception from Init leaves it false.
    	if(!mBinitsdk){
	    	appInfo = new MiAppInfo();
	        appInfo.setAppId(ThirdChannelData.mThirdChannelData.getAppid());
	        appInfo.setAppKey(ThirdChannelData.mThirdChannelData.getAppkey());
	        ScreenOrientation tScreenOrientation = ScreenOrientation.horizontal;
	        // Orientation 0 means horizontal; any other value, not just 1, selects vertical.
	        if(ThirdChannelData.mThirdChannelData.getScreenOrientation() == 0){
	        	tScreenOrientation = ScreenOrientation.horizontal;
	        }else{
	        	tScreenOrientation = ScreenOrientation.vertical;
	        }        
	        appInfo.setOrientation(tScreenOrientation);
	
	       
	        MiCommplatform.Init(ThirdXmSdk.mThirdXmSdk.getContext(),appInfo);
	        mBinitsdk = true;
    	}
    }
    
    private void getMiLoginState(){
    
    }
    
    @Override
    public
    void xmlogin() {
    	thirdSdkLogin();
    }
    

    private void thirdSdkLogin(){
        // Without initialisation the login fails at once, with "error" for both ids.
        if(!mBinitsdk){
        	ThirdXmPay.mThirdXmPay.thirdLoginCallback(ThirdChannelConstant.THIRD_LOGIN_FAIL, "error", "error");
        	return;
        }
        
        MiCommplatform.getInstance().miLogin(ThirdXmSdk.mThirdXmSdk.getActivity(), new OnLoginProcessListener() {
			
			@Override
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				// Code 0 is success. The login flag is set before branching, so getIsLogin is true
				// even when the flow moves on to payment.
				if (code == 0) {
					long uid = accountInfo.getUid();
                    String sessionID = accountInfo.getSessionId();
                    Log.i("Mi SDK", "uid = " + uid + "session = " + sessionID);
                    mBIsLoginXiaomi = true;
                	if(!mBIsPayByXiaomi){
                		UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2040ClientLoginSuccess");
                   		TalkDataSdk.sendTalkdataMessgae(0,"2030小米账号仅登录成功");
                   		ThirdXmPay.mThirdXmPay.thirdLoginCallback(ThirdChannelConstant.THIRD_LOGIN_SUCCESS, Long.toString(uid), sessionID);                                     		
                   	}else{
                   		UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2030ClientPayLoginSuccess");
                   		TalkDataSdk.sendTalkdataMessgae(0,"2030小米支付时账号登录成功");
                   		xmpay();
                   	}
                    
                    	
				}else{
					// The failure ids are "error" for a plain login and "payerror" when the login
					// was for a payment, so the callback receiver can tell the two apart.
					if(!mBIsPayByXiaomi){
						ThirdXmPay.mThirdXmPay.thirdLoginCallback(ThirdChannelConstant.THIRD_LOGIN_FAIL, "error", "error");
                     	
					}else{
						ThirdXmPay.mThirdXmPay.thirdLoginCallback(ThirdChannelConstant.THIRD_LOGIN_FAIL, "payerror", "payerror");
						}
               }
			}
		});        		
    }
    

    @Override
    public 
    void xmpay() {
    	paysdk();
    }
    
    private void paysdk() {
    	// When initsdk has not run, the payment is reported as cancelled, not failed, and nothing
    	// is counted.
    	if(!mBinitsdk){
    		 ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_CANCEL, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD);
    		 return;
    	}
        UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2030ClientPayMi");
        TalkDataSdk.sendTalkdataMessgae(0, "2000小米支付界面显示");
        MiBuyInfoOnline miBuy = new MiBuyInfoOnline();
        miBuy.setCpOrderId(ThirdPayData.mThirdPayData.getOrderid());
        miBuy.setCpUserInfo(ThirdPayData.mThirdPayData.getOrderid());
        // The price is passed as the Mi-coin amount as is, without the ×100 scaling the other
        // channels apply to their fees; a non-integer price throws NumberFormatException.
        miBuy.setMiBi(Integer.parseInt(ThirdPayData.mThirdPayData.getPrice()));
        Bundle mBundle = new Bundle();
        MiCommplatform.getInstance().miUniPayOnline(ThirdXmSdk.mThirdXmSdk.getActivity(), miBuy, mBundle, new OnPayProcessListener() {
			
			@Override
			public void finishPayProcess(int code) {
				// 状态码，0表示支付成功，-18006表示取消操作
                //-18004表示操作失败，-18003表示支付失败
				if(code == 0){  
					// Only code 0 counts as success; every other code, including -18003 and
					// -18004, is reported as THIRD_PAY_CANCEL.
					ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_SUCCESS, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD); 
	            }else if(-18004 == code){
	            	ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_CANCEL, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD); 
	            }else if(-18003 == code){
        	    	ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_CANCEL, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD);		
				}else{
					// a cancel (-18006) or any other code ends the payment too
					ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_CANCEL, ThirdPayData.mThirdPayData.getOrderid() , ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD);
				}
			}
		});		
	} 
    
    @Override
    public boolean getIsLogin() {
    	 
        // Reflects only the last successful login or setIsLogin call, since a failed login never
        // clears it.
        return mBIsLoginXiaomi;
    }
    
    
    public 
    void setIsLogin(boolean bIsLogin){
    	mBIsLoginXiaomi = bIsLogin;
    }
    
    public boolean getIsPay(){
    	return mBIsPayByXiaomi;
    }
    
    @Override
    public
    void setIsPay(boolean bIsPay){
    	mBIsPayByXiaomi = bIsPay;
    }    
    
    @Override
    public 
    void xmdestroy() {
    	destroysdk();
    }

    private void destroysdk(){
    
    }
}

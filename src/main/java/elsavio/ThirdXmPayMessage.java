/*
 * Carries messages between native game code and the Java pay layer in both directions.
 * sendThirdMessgae receives a request type and content, parses the content into ThirdPayData, sets
 * ThirdXmPay.sClassname, and dispatches the request on the Activity's UI thread. The Send* methods
 * carry login and pay results the other way: each queues a call to a native method on the engine's
 * GL thread through XMDdz.mXMDdz.
 */
package elsavio;

import android.util.Log;

import com.xm.ddz.UmengCount;
import com.xm.ddz.third.talkdata.TalkDataSdk;
import com.xm.ddz.xiaomi.mi.XMDdz;

import elsavio.phone.ThirdSdkUmengFeedback;

public class ThirdXmPayMessage {
    
    public static void sendThirdMessgae(final int type, final String content)
    {
    	// Parsing and the class-name update run on the caller's thread before the UI hop. They
    	// happen even when no Activity is set and the request itself is skipped.
    	ThirdPayData.mThirdPayData.getPayInfo(content);
    	ThirdXmPay.sClassname = ThirdPayData.mThirdPayData.getClassName();
    	
    	if (ThirdXmSdk.mThirdXmSdk.getActivity() != null) {
    		ThirdXmSdk.mThirdXmSdk.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                	switch(type)
                	{
                	case ThirdChannelConstant.THIRD_LOGIN:
                		// Login always uses this fixed class name, replacing the one just parsed
                		// from content.
                		ThirdXmPay.sClassname = "elsavio.phone.ThirdSdkXiaoMi";
                		UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2040ClientLogin");
                		TalkDataSdk.sendTalkdataMessgae(0,"2030小米账号登录");
                		ThirdXmPay.mThirdXmPay.thirdLogin();
                		break;
                	case ThirdChannelConstant.THIRD_PAY:
                    	UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2030ClientPay");
                    	TalkDataSdk.sendTalkdataMessgae(0,"2000发起支付");
                		// content is passed through, but thirdPay(String) only queues handler
                		// message 0.
                		ThirdXmPay.mThirdXmPay.thirdPay(content);
                		break;
                	case ThirdChannelConstant.THIRD_UMENG_FEEDBACK:
                		ThirdSdkUmengFeedback.umfeedback();
                		break;
                	case ThirdChannelConstant.THIRD_PAY_UNICOM_PARAM:
                		ThirdXmSdk thirdsdk = ThirdXmPay.mThirdXmPay.getCurThirdXmSdk(ThirdXmPay.sClassname);
                		UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2030ClientPayUnicomGetParam");
                		if (thirdsdk == null)
        				{
        					Log.i("", "thirdUnicomPay thirdsdk == null");
        				}
                		else
                		{
                			// The parameter goes to native code straight from the UI thread,
                			// unlike the Send* methods, which use the GL thread.
                			SendMessageToNativePhoneUnicomPay(0, thirdsdk.getUnicomPayParam());
                		}
                		break;
                	}
                }
            });
    	}
    	
    }
    
    public static int getPayChannelType()
    {
    	// Returns the public payChannelType field, which starts at 0.
    	return ThirdXmPay.mThirdXmPay.payChannelType;
    }
    
    public static void SendThirdMessageLogin(final int type, final String uid, final String session)
	{
    	// Each Send* method drops its message when XMDdz.mXMDdz is null. Otherwise the native call
    	// runs later on the GL thread, which is why the parameters are captured as final.
    	if( XMDdz.mXMDdz != null)	
		{
    		XMDdz.mXMDdz.runOnGLThread(new Runnable() {
    			@Override
    			public void run() {
    				SendMessageToNativeThirdLogin(type, uid, session);
    			}
    		});
		}
	}
    
    public static void SendThirdMessagePay(final int type, final String content, final int payType)
	{
    	if( XMDdz.mXMDdz != null)	
		{
    		XMDdz.mXMDdz.runOnGLThread(new Runnable() {
    			@Override
    			public void run() {
    				SendMessageToNativeThirdPayNew(type, content, payType);
    			}
    		});
		}
	}
    
    public static void SendThirdMessageAliPay(final int type, final String pic, final String order, final String fee, final String productNum)
    {
    	if( XMDdz.mXMDdz != null)	
		{
    		XMDdz.mXMDdz.runOnGLThread(new Runnable() {
    			@Override
    			public void run() { 
    				SendMessageToNativeThirdAliPay(type, pic, order, fee, productNum);
    			}
    		});
		}
    }
    
    public static void SendThirdMessageThirdPayFail(final int type, final String content)
	{
    	if( XMDdz.mXMDdz != null)	
		{
    		XMDdz.mXMDdz.runOnGLThread(new Runnable() {
    			@Override
    			public void run() {
    				SendMessageToNativeThirdPayFail(type, content);
    			}
    		});
		}
	}
    
    public static void SendThirdMessageThirdMiCanLogin(final int type)
    {
    	
    	if( XMDdz.mXMDdz != null)	
		{
    		XMDdz.mXMDdz.runOnGLThread(new Runnable() {
    			@Override
    			public void run() {
    				SendMessageToNativeThirdMiCanLogin(type);
    			}
    		});
		}
    }
    
    /**
     * These are implemented in native code through JNI, so their Java signatures must keep
     * matching the native side.
     */
    private native static void SendMessageToNativeThirdMiCanLogin(final int type);
    
    private native static void SendMessageToNativeThirdLogin(final int type, String uid, String session);
    private native static void SendMessageToNativeThirdPay(final int type, final String content);
    private native static void SendMessageToNativeThirdPayNew(final int type, final String content, final int payType);
    private native static void SendMessageToNativePhoneUnicomPay(final int type, final String param);
    private native static void SendMessageToNativeThirdAliPay(final int type, final String pic, final String order, final String fee, String productNum);
    private native static void SendMessageToNativeThirdPayFail(final int type, final String content);

}

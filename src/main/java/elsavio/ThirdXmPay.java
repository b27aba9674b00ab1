/*
 * Routes login and payment requests from the game engine to a list of per-channel SDK objects, and
 * reports their results back. loadThirdSo reads class names from an assets XML into
 * ThirdChannelData and creates one ThirdXmSdk per name by reflection. initxmSdk then fills the
 * shared ThirdXmSdk singleton and creates the handler, so both must run before any login or pay
 * call. Requests pick the SDK matching the static sClassname, pause the engine and hand off. The
 * SDK later calls thirdLoginCallback or payResult, which resume the engine and forward results to
 * native code through ThirdXmPayMessage.
 */
package elsavio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.xm.ddz.UmengCount;
import com.xm.ddz.third.talkdata.TalkDataSdk;

import org.cocos2dx.lib.Cocos2dxMessages;

public class ThirdXmPay {
    
    /**
     * Name of the SDK class used for the next login or pay; ThirdXmPayMessage writes it before
     * each request, and getCurThirdXmSdk matches it against the loaded names.
     */
    public static String sClassname = "";
	public static ThirdXmPay mThirdXmPay = new ThirdXmPay();
	public int payChannelType = 0;
	/**
	 * True while no payment is outstanding. thirdPay sets it false before launching the SDK, and
	 * the three-argument payResult acts only while it is false and then sets it back, so a second
	 * callback for the same payment is dropped.
	 */
	public static boolean mBPayCallback = true;
	private ThirdXmSdk[] maThirdXmSdk;
	/**
	 * Every loop here is bounded by this count, so zero leaves maThirdXmSdk null and makes init,
	 * login, pay and destroy do nothing.
	 */
	private int iClassNameNum = 0;
	private ThirdHandlerListener mThirdHandlerListener;
	private String sTestUrl = "";
	
	public void loadThirdSo(Application application)
	{
		
		ThirdXmSdk.mThirdXmSdk.setApplication(application);
		if (ThirdChannelXml.mThirdChannelXml.isFileExistsInAssets("channelxml/xmclassname.xml"))
        {
			try {
				ThirdChannelXml.mThirdChannelXml.readChannelXml("channelxml/xmclassname.xml");
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        iClassNameNum = ThirdChannelData.mThirdChannelData.mClassnameList.size();
      
        if (iClassNameNum <= 0)
        {
        	Log.i("", "loadThirdSo iClassNameNum == 0");
        }
        else
        {
        	maThirdXmSdk = new ThirdXmSdk[iClassNameNum];

	        for (int i=0; i<iClassNameNum; i++)
	        {
	        	// getThirdXmSdk returns null for a name that fails to load or is not a ThirdXmSdk,
	        	// so this slot can hold null.
	        	ThirdXmSdk thirdsdk = ThirdXmSdk.mThirdXmSdk.getThirdXmSdk(ThirdChannelData.mThirdChannelData.mClassnameList.get(i));
	        	maThirdXmSdk[i] = thirdsdk;
	        
	        	// Only the SDK at index 2 gets loadThirdSo here; with fewer than three names, no
	        	// SDK does.
	        	if(i == 2)  
	        	{
	        		maThirdXmSdk[i].loadThirdSo();
	        	}
	        }
        }
	}
	
	public void initxmSdk(Activity activity, Context context, int appnameRid, int xmiconRid, String channelid, boolean bIsDebug)
	{
		ThirdXmSdk.mThirdXmSdk.setActivity(activity);
		ThirdXmSdk.mThirdXmSdk.setContext(context);
		
		// Handler() binds to the looper of the calling thread, so this must run on a thread with a
		// looper, and queued pay messages run on that thread.
		mThirdHandlerListener = new ThirdHandlerListener();
		
		ThirdXmSdk.mThirdXmSdk.setAppName(activity.getString(appnameRid));
		ThirdXmSdk.mThirdXmSdk.setIconRid(xmiconRid);
		ThirdXmSdk.mThirdXmSdk.setChannelid(channelid);
		ThirdXmSdk.mThirdXmSdk.setDebugModel(bIsDebug);
		
		if (ThirdChannelXml.mThirdChannelXml.isFileExistsInAssets("channelxml/xmchannel.xml"))
        {
			try {
				ThirdChannelXml.mThirdChannelXml.readChannelXml("channelxml/xmchannel.xml");
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	
	
	
	public void initxmMiSdk()
	{
	
		if (iClassNameNum > 0)
        {
        	// Index 0 is initialised on its own, while initxmThirdSdk covers indices 1 and up, so
        	// calling both initialises each loaded SDK once.
        	maThirdXmSdk[0].xminitsdk();
        }
	}
	
	public void initxmThirdSdk()
	{
		
        for (int i=1; i<iClassNameNum; i++)
        {
        	maThirdXmSdk[i].xminitsdk();
        }
	}
	
	public ThirdXmSdk getCurThirdXmSdk(String sClassName)
	{
		ThirdXmSdk msdk = null;
		for(int i=0; i<iClassNameNum; i++)
		{
			if( ThirdChannelData.mThirdChannelData.mClassnameList.get(i).toString().trim().equals(sClassName.toString().trim()))
			{
				msdk = maThirdXmSdk[i];
			}
		}
		
		// Names are compared after trimming both sides, and the last match wins. With exactly one
		// SDK loaded, that SDK is returned whatever sClassName is.
		if(iClassNameNum == 1)
		{
			msdk = maThirdXmSdk[0];
		}
		
		return msdk;
	}
	
	public void thirdLogin()
	{
		if (iClassNameNum > 0)
		{
			if ( getCurThirdXmSdk(sClassname) == null)
			{
				Log.i("", "thirdLogin thirdsdk == null");
			}
			else
			{
				// The engine stays paused until thirdLoginCallback resumes it; setIsPay(false)
				// marks this login as not part of a payment.
				Cocos2dxMessages.pauseCocos2dx();
				getCurThirdXmSdk(sClassname).setIsPay(false);
				getCurThirdXmSdk(sClassname).xmlogin();
			}
		}
	}
	
	public void thirdLoginCallback(int loginCode, String thirdUid, String thirdSession)
	{
		Cocos2dxMessages.resumeCocos2dx();
		
		ThirdXmPayMessage.SendThirdMessageLogin(loginCode, thirdUid, thirdSession);
	}
	
	/**
	 * payinfo is not read, because ThirdXmPayMessage has already parsed the order data into
	 * ThirdPayData. Message 0 makes ThirdHandlerListener call thirdPay() on the handler's thread.
	 */
	public void thirdPay(String payinfo)
	{
		// Payment itself runs from the handler
		mThirdHandlerListener.sendEmptyMessage(0);
	}
	
	public void thirdPay()
	{
		if (iClassNameNum > 0)
		{
			
			ThirdXmSdk thirdsdk = getCurThirdXmSdk(sClassname);
			if (thirdsdk == null)
			{
				Log.i("", "thirdPay thirdsdk == null");
			}
			else
			{
				mBPayCallback = false;
				Cocos2dxMessages.pauseCocos2dx();
				// Without a login, the SDK is asked to log in with the pay flag set; otherwise it
				// pays at once. Each path records its own counter and event.
				if( !thirdsdk.getIsLogin())
				{
					UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2030ClientPayLogin");
					TalkDataSdk.sendTalkdataMessgae(0,"2030小米支付时需要登录账号");
					
					
					thirdsdk.setIsPay(true);
					thirdsdk.setIsNextTrue(false);
					thirdsdk.xmlogin();
				}
				else
				{
					UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2030ClientPayNoLogin");
					TalkDataSdk.sendTalkdataMessgae(0,"2030小米支付时不需要登录账号");
					
					
					thirdsdk.setIsPay(true);
					thirdsdk.setIsNextTrue(false);
					thirdsdk.xmpay();
				}
			}
		}
	}
	
	public void payResult(int payResult, String orderid, int payType)
	{
		// The engine is resumed on every call, including one that is then dropped because no
		// payment is outstanding.
		Cocos2dxMessages.resumeCocos2dx();
		
		if (mBPayCallback)
			return ;
		
		mBPayCallback = true;
		
		thirdPayStatistics(payResult, payType); 
		
		// Each handled code forwards the result to native code on the GL thread and posts a long
		// toast to the main looper. A failure also sends SendThirdMessageThirdPayFail first. An
		// unmatched code forwards nothing, though its statistics were already recorded.
		switch(payResult)
	    {
	    case ThirdChannelConstant.THIRD_PAY_SUCCESS:
	    	ThirdXmPayMessage.SendThirdMessagePay(payResult, orderid, payType);
	    	new Handler(ThirdXmSdk.mThirdXmSdk.getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                	Toast toast;
                	toast = Toast.makeText(ThirdXmSdk.mThirdXmSdk.getContext(), "请您稍等,支付发送中", Toast.LENGTH_LONG);
            		toast.show(); 
        
                }
	    	});
	    	break;
	    case ThirdChannelConstant.THIRD_PAY_FAIL:
	    	ThirdXmPayMessage.SendThirdMessageThirdPayFail(payResult, orderid);
	    	ThirdXmPayMessage.SendThirdMessagePay(payResult, orderid, payType);
	    	new Handler(ThirdXmSdk.mThirdXmSdk.getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                	Toast toast;
                	toast = Toast.makeText(ThirdXmSdk.mThirdXmSdk.getContext(), "支付失败", Toast.LENGTH_LONG);
            		toast.show(); 
                }
			});
	    	break;
	    case ThirdChannelConstant.THIRD_PAY_CANCEL:
	    	ThirdXmPayMessage.SendThirdMessagePay(payResult, orderid, payType);
	    	new Handler(ThirdXmSdk.mThirdXmSdk.getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                	Toast toast;
                	toast = Toast.makeText(ThirdXmSdk.mThirdXmSdk.getContext(), "支付取消", Toast.LENGTH_LONG);
            		toast.show(); 
                }
			});
			break;
	    }
	}
	
	/**
	 * Takes a picture URL instead of a pay type. It resumes the engine, shows the URL through
	 * handler message 1, and forwards the code, URL, order and fee with an empty product number.
	 * It neither checks nor changes mBPayCallback.
	 */
	public void payResult(int payResult, String urlPic, String payFee, String orderid)
	{
		Cocos2dxMessages.resumeCocos2dx();
		Log.i("", "payResult = " + payResult);
		Log.i("", "urlPic = " + urlPic);
		sTestUrl = urlPic;
		mThirdHandlerListener.sendEmptyMessage(1);
		ThirdXmPayMessage.SendThirdMessageAliPay(payResult, urlPic, orderid, payFee,"");
	}
	
	public void thirdDestroy()
	{
		for (int i=0; i<iClassNameNum; i++)
        {
			maThirdXmSdk[i].xmdestroy();
        }
	}
	
	/**
	 * The counter names are built from the raw codes: payResult 1 with payType 3 gives
	 * 2010ClientPayResultPayType3 and 2020ClientPayResult1PayType3. Two text events follow,
	 * pairing the type label with the generic result label and then with the specific one.
	 */
	private void thirdPayStatistics(int payResult, int payType)
	{
		UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2000ClientPayResult");
    	UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2010ClientPayResultPayType" + payType);
    	UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2020ClientPayResult" + payResult + "PayType" + payType);
    	TalkDataSdk.sendTalkdataMessgae(0,"2000客户端支付结果");
		
		String sResult = "支付结果";
		// These defaults apply when a code matches none of the constants below: the cancel label
		// for the result, and the same label as PAYTYPE_IMSI_CARD_THIRD for the type.
		String sPayResult = "支付取消";
		String sPayType = "小米";
		if( payResult == ThirdChannelConstant.THIRD_PAY_SUCCESS)
		{
			sPayResult = "支付成功";
		}
		else if( payResult == ThirdChannelConstant.THIRD_PAY_CANCEL)
		{
			sPayResult = "支付取消";
		}
		else if( payResult == ThirdChannelConstant.THIRD_PAY_FAIL)
		{
			sPayResult = "支付失败";
		}
		
		if( payType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_MOBILE)
		{
			sPayType = "移动";
		}
		else if( payType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_UNICOM)
		{
			sPayType = "联通";
		}
		else if( payType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_TELECOM)
		{
			sPayType = "电信";
		}
		else if( payType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD)
		{
			sPayType = "小米";
		}
		else if( payType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_ZHIFUBAO)
		{
			sPayType = "支付宝";
		}
		else if( payType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_WEIXIN)
		{
			sPayType = "微信";
		}
		
		TalkDataSdk.sendTalkdataMessgae(0,"2000" + sPayType + sResult);
		TalkDataSdk.sendTalkdataMessgae(0,"2000" + sPayType + sPayResult);
	}
	
	/**
	 * Runs on the thread that called initxmSdk. Message 0 starts thirdPay(), message 1 toasts
	 * sTestUrl, and any other code is ignored.
	 */
	public class ThirdHandlerListener extends Handler{

	     @Override
	     public void handleMessage(Message msg) 
	     {
	          super.handleMessage(msg);
	          if( msg.what == 0 )
	          {
	        	  thirdPay();
	          }
	          else if(msg.what == 1)
	          {
	        	  Toast.makeText(ThirdXmSdk.mThirdXmSdk.getContext(), "url = "+sTestUrl, Toast.LENGTH_LONG).show(); 
	          }
	      }
	}
	
	

	
}

/*
 * Pays through Alipay using the HyAlipay library; the init, login and destroy hooks do nothing
 * here. xmpay logs analytics events, builds a purchase from the shared ThirdPayData order, starts
 * the payment, then resumes the Cocos2d-x engine. The callback reports success or failure, with
 * the same order id, to the shared ThirdXmPay.
 */
package elsavio.phone;

import com.xiaomi.gamecenter.alipay.HyAlipay;
import com.xiaomi.gamecenter.alipay.PayResultCallback;
import com.xiaomi.gamecenter.alipay.model.AliBuyInfo;
import com.xm.ddz.UmengCount;
import com.xm.ddz.third.talkdata.TalkDataSdk;

import org.cocos2dx.lib.Cocos2dxMessages;

import elsavio.ThirdChannelConstant;
import elsavio.ThirdPayData;
import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;

public class ThirdSdkZFB extends ThirdXmSdk {

	public void xminitsdk() {
		initsdk();
	}
	
	private void initsdk(){
		
		
		
	}
	
	public void xmlogin() {
		
	}
	
	public void xmpay() {
		paysdk();
		// Runs as soon as paysdk returns, not when a pay callback fires.
		Cocos2dxMessages.resumeCocos2dx();
	}
	
	private void paysdk(){
		UmengCount.SC_CountData(ThirdXmSdk.mThirdXmSdk.getContext(), "2030ClientPayZFB");
		
		TalkDataSdk.sendTalkdataMessgae(0, "2000支付宝支付界面显示");
		
		AliBuyInfo mBuyInfo = new AliBuyInfo(
				ThirdPayData.mThirdPayData.getOrderid(),  //商户订单号
				String.valueOf(Integer.parseInt(ThirdPayData.mThirdPayData.getPrice())*100), //支付价格，单位：分
				ThirdPayData.mThirdPayData.getOrderid());  //商品描述
		HyAlipay mAlipay = new HyAlipay(ThirdXmSdk.mThirdXmSdk.getActivity(), "YOUR_APP_ID", "YOUR_APP_KEY");
		mAlipay.pay(mBuyInfo, new PayResultCallback() {
			
			@Override
			public void onSuccess(String result, String detail) {      
				ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_SUCCESS, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_ZHIFUBAO);
			}

			//支付宝报错
			@Override
			public void onError(int code, String message) {          
				ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_FAIL, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_ZHIFUBAO);
			}
		});
	}
	
	public boolean getIsLogin() {
		// Login is always reported as done for this channel.
		return true;
	}
	
	public void setIsPay(boolean bIsPay) {
		
	}
	
	public void xmdestroy() {
		destroysdk();
	};  //释放资源
	private void destroysdk(){
		
	}
}

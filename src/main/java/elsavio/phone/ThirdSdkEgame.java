/*
 * Connects the Egame telecom payment SDK to the ThirdXmSdk hooks. xminitsdk initialises the SDK
 * only when the active pay channel is the telecom IMSI type, and xmpay then starts a payment for
 * the order held in the shared ThirdPayData. Every outcome, including calling pay before init, is
 * reported to ThirdXmPay.payResult with the current order id and the telecom type. The login and
 * destroy hooks do nothing.
 */
package elsavio.phone;

import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.xm.ddz.UmengCount;
import com.xm.ddz.third.talkdata.TalkDataSdk;

import java.util.HashMap;
import java.util.Map;

import elsavio.ThirdChannelConstant;
import elsavio.ThirdPayData;
import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;

public class ThirdSdkEgame extends ThirdXmSdk {
	/**
	 * Set only by initsdk; paysdk checks it so a payment never reaches an uninitialised SDK.
	 */
	private boolean mBinitsdk = false;

	@Override
	public void xminitsdk() {

		if (ThirdXmPay.mThirdXmPay.payChannelType == ThirdChannelConstant.PAYTYPE_IMSI_CARD_TELECOM) {
			initsdk();
		}
	}

	private void initsdk() {
		EgamePay.init(mThirdXmSdk.getActivity());// 用于游戏启动时的初始化
		mBinitsdk = true;
	}

	@Override
	public void xmlogin() {
		thirdSdkLogin();
	}

	private void thirdSdkLogin() {

	}

	@Override
	public void xmpay() {
		paysdk();
	}

	private void paysdk() {
		if (!mBinitsdk) {
			// Without init the failure is reported at once, on the caller's thread, instead of
			// through a callback.
			ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_FAIL, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_TELECOM);
			return;
		}
		// Analytics for the payment screen are sent before the SDK call, so they count attempts,
		// not completions.
		UmengCount.SC_CountData(mThirdXmSdk.getContext(), "2030ClientPayEgame");
		TalkDataSdk.sendTalkdataMessgae(0, "2000电信支付界面显示");
		HashMap<String, String> parameMap = new HashMap<String, String>();
		// Price and order id go to the SDK as strings; the order id travels in cpParams.
		parameMap.put("toolsPrice", ThirdPayData.mThirdPayData.getPrice());
		parameMap.put("cpParams", ThirdPayData.mThirdPayData.getOrderid());

		EgamePay.pay(mThirdXmSdk.getActivity(), parameMap, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String, String> params) {
				ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_SUCCESS, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_TELECOM);
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("errorInt", errorInt + "");
				// The raw SDK error code is shown to the user before failure is reported.
				Toast.makeText(mThirdXmSdk.getActivity(), "errorcode = " + errorInt, Toast.LENGTH_LONG)
						.show();
				ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_FAIL, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_TELECOM);
			}

			@Override
			public void payCancel(Map<String, String> params) {
				ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_CANCEL, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_TELECOM);
			}

		});
	}

	@Override
	public void xmdestroy() {
		destroysdk();
	}

	private void destroysdk() {

	}

}

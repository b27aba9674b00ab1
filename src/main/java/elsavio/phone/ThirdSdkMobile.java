/*
 * Routes payments through the China Mobile GameInterface billing SDK behind the ThirdXmSdk hooks.
 * xminitsdk only sets a flag, and xmpay fails straight away unless that flag is set. When the
 * device's IMSI card is the mobile type, it starts billing for ThirdPayData's pay point and order
 * id. The callback converts the billing result into a ThirdXmPay.payResult for the mobile type.
 */
package elsavio.phone;

import cn.cmgame.billing.api.GameInterface;

import com.xm.ddz.UmengCount;
import com.xm.ddz.third.talkdata.TalkDataSdk;

import elsavio.ThirdChannelConstant;
import elsavio.ThirdPayData;
import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;

public class ThirdSdkMobile extends ThirdXmSdk {
	private boolean mBinitsdk = false;

	@Override
	public void loadThirdSo() {

	}

	@Override
	public void xminitsdk() {
		initsdk();
	}

	private void initsdk() {

		// No SDK call is made here, so the flag is true after any xminitsdk call.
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
			ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_FAIL, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_MOBILE);
			return;
		}
		GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
			public void onResult(int resultCode, String billingIndex, Object obj) {
				// Result code 1 means success and 2 means failure; any other code is reported as a
				// cancel.
				switch (resultCode) {
				case 1:
					ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_SUCCESS, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_MOBILE);
					break;
				case 2:
					ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_FAIL, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_MOBILE);
					break;
				default:
					ThirdXmPay.mThirdXmPay.payResult(ThirdChannelConstant.THIRD_PAY_CANCEL, ThirdPayData.mThirdPayData.getOrderid(), ThirdChannelConstant.PAYTYPE_IMSI_CARD_MOBILE);
					break;
				}
			}
		};

		// For any other card type, billing is not started and no result is reported.
		if (mThirdXmSdk.getImsiCard() == ThirdChannelConstant.PAYTYPE_IMSI_CARD_MOBILE) {
			UmengCount.SC_CountData(mThirdXmSdk.getContext(), "2030ClientPayMobile");
			TalkDataSdk.sendTalkdataMessgae(0, "2000" + "移动支付界面显示");

			GameInterface.doBilling(mThirdXmSdk.getActivity(), true, true, ThirdPayData.mThirdPayData.getPayPoint(),
					ThirdPayData.mThirdPayData.getOrderid(), payCallback);// 在当前界面弹计费
		}
	}

	@Override
	public void xmdestroy() {
		destroysdk();
	}

	private void destroysdk() {

	}

}

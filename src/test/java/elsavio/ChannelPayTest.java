/*
 * Tests channel login and payment requests that native code sends by type through
 * ThirdXmPayMessage, and checks the exact lines native code receives. Payments go through adapters
 * named by class in a $-separated pay string, and each answers with a result code, the order id
 * and its pay type. Further tests pin the IMSI-to-carrier mapping, reading pay fields by position,
 * looking adapters up by class name, queuing results while the GL thread is busy, and sending only
 * one result for each payment.
 */
package elsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.umeng.fb.FeedbackAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.wxwap.HyWxWapPay;
import com.xm.ddz.Host;
import com.xm.ddz.xiaomi.mi.XMDdz;

import elsavio.phone.ThirdSdkZFB;

import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxMessages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Channel login and pay as native code asks through ThirdXmPayMessage, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {

	/** The game is up and, three seconds on, the channel SDKs are set up. */
	private static void game(String imsi) throws Exception {
		// An IMSI chooses the carrier, and null stands for no SIM card.
		Host.newProcess(imsi);
		Host.game();
		XMDdz.initSdkMessage();
		Host.idle();
	}

	/** Pays order through the adapter class and waits for native code to hear the result. */
	private static String pay(String adapter, String order) throws Exception {
		// Fields are read by position: 0 count, 1 uid, 2 order id, 3 price, and 9 adapter class.
		// For example, price 6 later shows up as WeChat fee value 600.
		ThirdXmPayMessage.sendThirdMessgae(4, "1$42$" + order + "$6$p1$1$pp1$tp1$1$elsavio.phone." + adapter);
		StringBuilder received = new StringBuilder();
		// Polls until a ThirdPayNew line arrives. Appending keeps lines from earlier polls, such
		// as a ThirdPayFail sent just before it.
		Host.waitFor(() -> {
			try {
				return received.append(Host.nativeReceived()).indexOf("ThirdPayNew") >= 0;
			} catch (InterruptedException e) {
				// The lambda cannot throw a checked exception, so an interrupt fails the test
				// instead.
				throw new AssertionError(e);
			}
		}, 50);
		return received.toString();
	}

	@Test
	public void type0SignsInThroughXiaoMi() throws Exception {
		game(null);
		MiCommplatform.setAccount(new MiAccountInfo(42, "s1"));
		ThirdXmPayMessage.sendThirdMessgae(0, "");
		assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdLogin(1, 42, s1)\n", Host.nativeReceived());
	}

	@Test
	public void eachAdapterAnswersOncePerPaymentWithItsPayTypeAndToast() throws Exception {
		game(null);
		MiCommplatform.setAccount(new MiAccountInfo(42, "s1"));
		// Pay code 0 is expected to give result 5, and -18006 result 7, each with XiaoMi pay type
		// 4.
		MiCommplatform.setPayCode(0);
		assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdPayNew(5, o1, 4)\n", pay("ThirdSdkXiaoMi", "o1"));
		assertEquals("请您稍等,支付发送中", ShadowToast.getTextOfLatestToast());
		MiCommplatform.setPayCode(-18006);
		assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdPayNew(7, o5, 4)\n", pay("ThirdSdkXiaoMi", "o5"));

		// WeChat uses pay type 6, and its result 7 comes with the pay-cancelled toast.
		assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdPayNew(7, o2, 6)\n", pay("ThirdSdkWeixin", "o2"));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertEquals("600", HyWxWapPay.lastPurchase.getFeeValue());

		// the pay helper cannot reach its server here: its guest login fails
		assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdPayFail(6, o3)\n"
				+ "ThirdXmPayMessage.SendMessageToNativeThirdPayNew(6, o3, 5)\n", pay("ThirdSdkZFB", "o3"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// not set up without a China Unicom card: answers failed at once
		assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdPayFail(6, o4)\n"
				+ "ThirdXmPayMessage.SendMessageToNativeThirdPayNew(6, o4, 2)\n", pay("ThirdSdkUnicom", "o4"));
	}

	@Test
	public void carrierCardsPayThroughTheirCarrier() throws Exception {
		// An IMSI starting 46000 means a China Mobile card, so the Mobile adapter is set up.
		game("460001234567890");
		GameInterface.billingResult = GameInterface.BILLING_SUCCESS;
		try {
			assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdPayNew(5, m1, 1)\n", pay("ThirdSdkMobile", "m1"));
		} finally {
			// Restores the stub's default so later tests see unpaid again.
			GameInterface.billingResult = GameInterface.BILLING_CANCEL;
		}
		// An IMSI starting 46003 means a China Telecom card, so the Egame adapter is set up.
		game("460031234567890");
		EgamePay.paid = true;
		try {
			assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdPayNew(5, t1, 3)\n", pay("ThirdSdkEgame", "t1"));
		} finally {
			EgamePay.paid = false;
		}
	}

	@Test
	public void type8SendsTheUnicomParameters() throws Exception {
		game(null);
		// Type 8 does not pay; it sends the Unicom parameters as JSON, with uid 42 as gameaccount
		// and field 6 as serviceid.
		ThirdXmPayMessage.sendThirdMessgae(8, "1$42$u1$6$p1$1$pp8$tp1$1$elsavio.phone.ThirdSdkUnicom");
		String received = Host.nativeReceived();
		assertTrue(received, received.startsWith("ThirdXmPayMessage.SendMessageToNativePhoneUnicomPay(0, {"));
		assertTrue(received.contains("\"gameaccount\":\"42\"") && received.contains("\"serviceid\":\"pp8\""));
	}

	@Test
	public void type9OpensFeedbackWithThePlayersUid() throws Exception {
		game(null);
		// Type 28 stores the uid that type 9 then hands to the feedback agent.
		Cocos2dxMessages.GetMessageFromNativeHandle(28, "u9");
		ThirdXmPayMessage.sendThirdMessgae(9, "");
		Host.waitFor(() -> FeedbackAgent.calls.contains("updateUserInfo {uid=u9}"), 50);
		assertTrue(FeedbackAgent.calls.contains("startFeedbackActivity"));
	}

	@Test
	public void theCarrierCodeComesFromTheImsi() throws Exception {
		// 46000, 46002 and 46007 map to 1; 46001 and 46006 to 2; 46003, 46005 and 46011 to 3; any
		// other, short or null IMSI maps to 4.
		String[][] cases = { { "460001234567890", "1" }, { "460021234567890", "1" }, { "460071234567890", "1" },
				{ "460011234567890", "2" }, { "460061234567890", "2" }, { "460031234567890", "3" },
				{ "460051234567890", "3" }, { "460111234567890", "3" }, { "460991234567890", "4" }, { "4600", "4" },
				{ null, "4" } };
		for (String[] c : cases) {
			Host.newProcess(c[0]);
			// The code is checked before the game starts, through ThirdXmPayMessage, and after it
			// starts, through the SDK instance.
			assertEquals(c[0], Integer.parseInt(c[1]), ThirdXmPayMessage.getPayChannelType());
			Host.game();
			assertEquals(c[0], Integer.parseInt(c[1]), ThirdXmSdk.mThirdXmSdk.getImsiCard());
		}
	}

	@Test
	public void payInfoFieldsAreReadByPosition() {
		ThirdPayData data = new ThirdPayData();
		data.getPayInfo("1$42$A7$600");
		assertEquals("A7", data.getOrderid());
		assertEquals("600", data.getPrice());
		assertEquals("1", data.getProductNum());
		// Empty fields come back as empty strings; index 9 is the class and index 10 the product
		// name.
		data.getPayInfo("2$$B8$$$$$$$elsavio.phone.ThirdSdkZFB$gold");
		assertEquals("", data.getUid());
		assertEquals("elsavio.phone.ThirdSdkZFB", data.getClassName());
		assertEquals("gold", data.getProductName());
		data.getPayInfo("");
		data.getPayInfo(null);
		// Empty and null pay strings are expected to leave the earlier order id B8 in place.
		assertEquals("B8", data.getOrderid());
	}

	@Test
	public void theAdapterIsFoundByItsTrimmedClassName() throws Exception {
		Host.newProcess(null);
		// Spaces around the class name are trimmed; an unknown class gives null.
		assertTrue(ThirdXmPay.mThirdXmPay.getCurThirdXmSdk(" elsavio.phone.ThirdSdkZFB ") instanceof ThirdSdkZFB);
		assertNull(ThirdXmPay.mThirdXmPay.getCurThirdXmSdk("elsavio.phone.None"));
	}

	@Test
	public void twoPayResultsSentBeforeTheGLThreadRunsArriveEach() throws Exception {
		game(null);
		// While the GL thread is held, both results must queue and then arrive in the order they
		// were sent.
		CountDownLatch busy = Host.holdGLThread();
		ThirdXmPayMessage.SendThirdMessageThirdPayFail(6, "f1");
		ThirdXmPayMessage.SendThirdMessagePay(5, "f2", 4);
		busy.countDown();
		assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdPayFail(6, f1)\n"
				+ "ThirdXmPayMessage.SendMessageToNativeThirdPayNew(5, f2, 4)\n", Host.nativeReceived());
	}

	@Test
	public void onlyTheFirstResultOfAPaymentIsSent() throws Exception {
		game(null);
		// Clears the flag so the first result of the new payment goes through.
		ThirdXmPay.mBPayCallback = false;
		ThirdXmPay.mThirdXmPay.payResult(5, "g1", 4);
		// A second result for order g1 is expected to be dropped.
		ThirdXmPay.mThirdXmPay.payResult(6, "g1", 4);
		assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdPayNew(5, g1, 4)\n", Host.nativeReceived());
		// The four-argument AliPay form is expected to send both calls.
		ThirdXmPay.mThirdXmPay.payResult(5, "pic", "6", "g2");
		ThirdXmPay.mThirdXmPay.payResult(5, "pic", "6", "g2");
		assertEquals("ThirdXmPayMessage.SendMessageToNativeThirdAliPay(5, pic, g2, 6, )\n"
				+ "ThirdXmPayMessage.SendMessageToNativeThirdAliPay(5, pic, g2, 6, )\n", Host.nativeReceived());
	}
}

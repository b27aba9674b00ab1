/*
 * Runs a pay flow for an activity in three steps: guest login, order creation and the Alipay
 * payment, reporting each stage through report with a numeric code. pay either reuses a stored
 * token or first calls getSession, which posts the device IMEI, saves the returned result and goes
 * on to createOrder. createOrder signs and encrypts a JSON order with keys from the token, and the
 * decrypted reply decides whether to start payment, log in again or fail. aliPay runs the blocking
 * PayTask on its own thread and hands the outcome back on the UI thread.
 */
package com.xiaomi.gamecenter.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evteria.gamecenter.report.ReportManager;
import com.evteria.gamecenter.report.model.XmsdkReport;
import com.xiaomi.gamecenter.alipay.http.RequestParams;
import com.xiaomi.gamecenter.alipay.http.HttpClient2;
import com.xiaomi.gamecenter.alipay.http.PreParseCallback;
import com.xiaomi.gamecenter.alipay.log.Logger;
import com.xiaomi.gamecenter.alipay.util.CryptoUtils;
import com.xiaomi.gamecenter.alipay.util.ChannelUtils;
import com.xiaomi.gamecenter.alipay.util.SignUtils;
import com.xiaomi.gamecenter.alipay.util.DeviceUtils;
import com.xiaomi.gamecenter.alipay.util.Base64Utils;
import com.xiaomi.gamecenter.alipay.util.DeviceInfoUtils;
import com.xiaomi.gamecenter.alipay.config.ResultCode;
import com.xiaomi.gamecenter.alipay.model.AliBuyInfo;
import com.xiaomi.gamecenter.alipay.model.ServiceToken;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HyAlipay {
    private String appid;
    private String appkey;
    Activity mContext;
    /**
     * Shared by every step and its callbacks; getSession writes the login result into it, and
     * createOrder and aliPay read the uid, session and keys from it.
     */
    final ServiceToken serviceToken;
    /**
     * Set by pay and read later by createOrder and by the success callback in aliPay, so a second
     * pay before the first finishes replaces the order the first one reports.
     */
    AliBuyInfo aliBuyInfo;

    public HyAlipay(Activity context, String appid, String appkey) {
        DeviceUtils.init(context);
        mContext = context;
        this.appid = appid;
        this.appkey = appkey;
        serviceToken = new ServiceToken(mContext);
        ReportManager.Init(context);
        // Runs last because report reads mContext and appid, which are set above.
        report(1000);
    }

    /**
     * 发起支付
     */
    public void pay(AliBuyInfo aliBuyInfo, final PayResultCallback callback) {

        this.aliBuyInfo = aliBuyInfo;

        // Without a stored token the flow first logs in, and getSession then calls createOrder
        // itself.
        if (!serviceToken.isExist()) {
            getSession(callback);
        } else {
            createOrder(serviceToken.getToken(), callback);
        }
    }

    /**
     * 获取session
     */
    final void getSession(final PayResultCallback callback) {


        String imei = DeviceInfoUtils.getImei(mContext);

        JSONObject jb = new JSONObject();
        try {
            jb.put("imei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams param = new RequestParams();
        param.put("guestInfo", jb.toString());

        HttpClient2.post("https://api.example/fpassport/loginGuest", param, new PreParseCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {

                Logger.e("onSuccess", "statusCode=" + statusCode);

                try {
                    JSONObject object = new JSONObject(responseString);
                    String errcode = object.optString("errcode");
                    String result = object.optString("result");
                    // optString gives an empty string for a missing errcode, so a reply without it
                    // takes the error branch.
                    if (TextUtils.equals(errcode, "0")) {

                        // The token must be saved before createOrder, which reads it back through
                        // getToken.
                        serviceToken.save2File(result);
                        createOrder(serviceToken.getToken(), callback);
                        report(609);

                    } else {

                        callback.onError(611,
                                ResultCode.errorMap.get(611));
                        report(611);

                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is treated like a non-zero errcode, with code
                    // 611.
                    e.printStackTrace();
                    report(611);
                    callback.onError(611,
                            ResultCode.errorMap.get(611));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Logger.e("onFailure", responseString);
                callback.onError(610,
                        ResultCode.errorMap.get(610));
            }
        });
    }

    /**
     * 创建订单
     */
    final void createOrder(final ServiceToken serviceToken,
                           final PayResultCallback callback) {
        // Both stay empty strings if signing or encryption throws below, and are posted as such.
        String s = "";
        String p = "";

        JSONObject jb = new JSONObject();
        try {
            jb.put("amount", aliBuyInfo.getAmount());
            jb.put("uid", serviceToken.getUid());
            jb.put("cpOrderId", aliBuyInfo.getCpOrderId());
            jb.put("appId", appid);
            jb.put("cpUserInfo", aliBuyInfo.getCpUserInfo());
            jb.put("session", serviceToken.getSession());
            jb.put("channelId", ChannelUtils.getChannelId(mContext));
            // The current time in milliseconds is sent as the nonce, so each order body differs.
            jb.put("nonce", String.valueOf(Calendar.getInstance()
                    .getTimeInMillis()));

            jb.put("imei", DeviceInfoUtils.getImei(mContext));
            jb.put("payType", "alipay");
            jb.put("sdkVersionCode", "SDK_GAMECENTER_1.0.0");
            jb.put("ua", URLEncoder.encode(DeviceUtils.getUserAgent(mContext)));
            jb.put("publishChannel", "mi");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The signed text is the path, uid, session and JSON body joined, keyed by the appkey
            // and the token key joined with "&"; the same jb.toString() is encrypted below, so the
            // signed and the sent bodies match.
            s = SignUtils.sign("/huyupay/order/create" + serviceToken.getUid()
                    + serviceToken.getSession() + jb.toString(), appkey + "&"
                    + serviceToken.getKey());
            // The token's akey is decoded to raw key bytes, and the encrypted body goes out
            // Base64-encoded in "p".
            byte[] bs = CryptoUtils.decodeKey(serviceToken.getAkey());
            String string = jb.toString();
            p = Base64Utils.encode(CryptoUtils.encrypt(string, bs));

        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams param = new RequestParams();
        param.put("session", serviceToken.getSession());
        param.put("uid", serviceToken.getUid());
        param.put("p", p);
        param.put("signature", s);

        HttpClient2.post("https://api.example/huyupay/order/create", param,
                new PreParseCallback() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, String responseString) {

                        try {
                            // The reply body is Base64 text encrypted under the same akey; it is
                            // decoded, decrypted and read as UTF-8.
                            byte[] bs = CryptoUtils.decrypt(
                                    Base64Utils.decode(responseString),
                                    CryptoUtils.decodeKey(serviceToken
                                            .getAkey()));
                            String echo = new String(bs, "UTF-8");

                            Logger.log(echo);

                            JSONObject jsonObject = new JSONObject(echo);
                            String ret = jsonObject.optString("ret");
                            // The outer JSON carries the real result as a URL-encoded JSON string
                            // in "ret", which is parsed a second time.
                            ret = URLDecoder.decode(ret);

                            JSONObject object2 = new JSONObject(ret);
                            String errcode = object2.optString("errcode");
                            // "200" hands orderInfo to aliPay; "1520" logs in again, and
                            // getSession then retries createOrder with the new token; any other
                            // code fails with 607.
                            if (TextUtils.equals(errcode, "200")) {

                                report(604);
                                String orderInfo = object2
                                        .optString("orderInfo");
                                aliPay(orderInfo, callback);

                            } else if (TextUtils.equals(errcode, "1520")) {
                                // session 过期
                                getSession(callback);

                            } else {

                                callback.onError(607,
                                        ResultCode.errorMap.get(607));
                                report(607);
                            }

                        } catch (Exception e) {
                            // Any failure in decoding, decrypting or parsing the reply ends as
                            // error 607.
                            callback.onError(607,
                                    ResultCode.errorMap.get(607));
                            e.printStackTrace();
                            report(607);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        callback.onError(605,
                                ResultCode.errorMap.get(605));

                        report(605);
                        Logger.e("URI_CREATE_ORDER_TEST-->onFailure",
                                responseString + throwable.getMessage());
                    }
                });
    }

    /**
     * 支付宝支付
     */
    final void aliPay(final String payInfo, final PayResultCallback callback) {

        // Code 601 is reported before the payment thread starts.
        report(601);
        // PayTask.pay blocks until the payment ends, so it runs on a new thread, and each result
        // is posted back with runOnUiThread so the callback runs on the UI thread.
        Thread payThread = new Thread(new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(mContext);

                String s = alipay.pay(payInfo, true);
                PayResult payResult = new PayResult(s);
                String resultStatus = payResult.getResultStatus();

                // Only "9000" counts as success; any other status, an empty one included, goes to
                // error 603.
                if (TextUtils.equals(resultStatus, "9000")) {
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The order id comes from the shared aliBuyInfo and the uid from the
                            // current token, read at the time this runs.
                            callback.onSuccess(aliBuyInfo.getCpOrderId(),
                                    serviceToken.getToken().getUid());
                            report(602);
                        }

                    });
                } else {
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onError(603,
                                    ResultCode.errorMap.get(603));
                        }

                    });
                }
            }
        });
        payThread.start();
    }

    final void report(int error) {
        // Each call builds and sends a new report carrying the appid, the code as text and the
        // client name "alipay".
        XmsdkReport report = new com.evteria.gamecenter.report.model.XmsdkReport(mContext);
        report.setAppid(appid);
        report.setNum(error + "");
        report.setClient("alipay");
        report.send();
    }

}

package com.xiaomi.gamecenter.alipay.http;

/** Stand-in for the pay helper's request parameters, handed on to android-async-http. */
public class RequestParams extends com.loopj.android.http.RequestParams {
}

package com.xiaomi.gamecenter.alipay.http;

import com.loopj.android.http.TextHttpResponseHandler;

/** Stand-in for the pay helper's text callback, handed on to android-async-http. */
public abstract class PreParseCallback extends TextHttpResponseHandler {
}

package com.xiaomi.gamecenter.alipay.http;

import com.loopj.android.http.AsyncHttpClient;

/** Stand-in for the pay helper's HTTP client: posts through android-async-http. */
public class HttpClient2 {
	private static final AsyncHttpClient sClient = new AsyncHttpClient();

	public static void post(String url, RequestParams params, PreParseCallback callback) {
		sClient.post(url, params, callback);
	}
}

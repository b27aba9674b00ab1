package com.xm.ddz.third.sina;

import android.net.Uri;

import com.xm.ddz.utils.Constant;

/**
 * Weibo sharing, readied as the authorization address built from the app key, redirect URL and
 * scope.
 */
public class SDKSinaShare {
	public static String sAuthorizeUrl;

	public static void initSinaSdk() {
		// appendQueryParameter encodes each value, so the redirect URL and the scope need no
		// escaping of their own.
		sAuthorizeUrl = Uri.parse("https://api.weibo.com/oauth2/authorize").buildUpon()
				.appendQueryParameter("client_id", Constant.Sina_APP_KEY)
				.appendQueryParameter("redirect_uri", Constant.REDIRECT_URL)
				.appendQueryParameter("scope", Constant.SCOPE).build().toString();
	}
}

package com.xiaomi.gamecenter.alipay.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the pay helper's guest session: the login answer (JSON with uid, session, key and
 * akey) kept in the app's files.
 */
public class ServiceToken {
	private final File mFile;
	private JSONObject mToken = new JSONObject();

	public ServiceToken(Context context) {
		mFile = new File(context.getFilesDir(), "hyalipay_token");
	}

	public boolean isExist() {
		return mFile.isFile();
	}

	public void save2File(String result) {
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			out.write(result.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ServiceToken getToken() {
		try {
			byte[] data = new byte[(int) mFile.length()];
			FileInputStream in = new FileInputStream(mFile);
			in.read(data);
			in.close();
			mToken = new JSONObject(new String(data, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public String getUid() {
		return mToken.optString("uid");
	}

	public String getSession() {
		return mToken.optString("session");
	}

	public String getKey() {
		return mToken.optString("key");
	}

	public String getAkey() {
		return mToken.optString("akey");
	}
}

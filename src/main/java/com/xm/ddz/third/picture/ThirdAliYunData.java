package com.xm.ddz.third.picture;

/**
 * Where native code wants the player's picture: an upload address taking an HTTP PUT, whose
 * address without the query is where the picture can then be read.
 */
public class ThirdAliYunData {
	public static ThirdAliYunData mThirdAliYunData = new ThirdAliYunData();
	private String mUploadUrl = "";

	public void setAliYunData(String data) {
		mUploadUrl = data.trim();
	}

	public String getUploadUrl() {
		return mUploadUrl;
	}

	/**
	 * Drops the query, so "a/p.jpg?s=1" becomes "a/p.jpg". An address without '?' is returned as
	 * is.
	 */
	public String getAddress() {
		int query = mUploadUrl.indexOf('?');
		return query < 0 ? mUploadUrl : mUploadUrl.substring(0, query);
	}
}

package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's response. */
public class BaseResp {
	public int errCode;
	public String transaction;
}

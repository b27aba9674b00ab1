package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's picture object. */
public class WXImageObject {
	public String imagePath;
}

package com.evteria.gamecenter.report.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game center report SDK's report: records each one sent. */
public class XmsdkReport {
	public static final List<String> sent = new ArrayList<String>();
	private String mAppid;
	private String mNum;
	private String mClient;

	public XmsdkReport(Context context) {
	}

	public void setAppid(String appid) {
		mAppid = appid;
	}

	public void setNum(String num) {
		mNum = num;
	}

	public void setClient(String client) {
		mClient = client;
	}

	public void send() {
		sent.add(mClient + " " + mAppid + " " + mNum);
	}
}

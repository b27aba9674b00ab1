package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Umeng feedback SDK: keeps the user info and records the calls. */
public class FeedbackAgent {
	public static final List<String> calls = new ArrayList<String>();
	private UserInfo mUserInfo;

	public FeedbackAgent(Context context) {
	}

	/**
	 * Only recorded here; Umeng's feedback SDK fetches the conversation from its server.
	 */
	public void sync() {
		calls.add("sync");
	}

	public void openAudioFeedback() {
	}

	public void startFeedbackActivity() {
		calls.add("startFeedbackActivity");
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo info) {
		mUserInfo = info;
	}

	public void updateUserInfo() {
		calls.add("updateUserInfo " + mUserInfo.getContact());
	}
}

package com.umeng.fb.model;

import java.util.Map;

/** Stand-in for the Umeng feedback SDK's user info. */
public class UserInfo {
	private Map<String, String> mContact;
	private int mAgeGroup;
	private String mGender;

	public Map<String, String> getContact() {
		return mContact;
	}

	public void setContact(Map<String, String> contact) {
		mContact = contact;
	}

	public void setAgeGroup(int ageGroup) {
		mAgeGroup = ageGroup;
	}

	public void setGender(String gender) {
		mGender = gender;
	}
}

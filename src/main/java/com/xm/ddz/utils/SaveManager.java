/*
 * Wraps a SharedPreferences and its editor for typed reads and writes. Both public fields must be
 * assigned by the caller before any call. updateData only stages values in the editor, and
 * writeDataToFile must be called for them to persist.
 */
package com.xm.ddz.utils;

import android.content.SharedPreferences;

public class SaveManager {
	public final String PREFS_NAME = "XMSaveFile1";
	public SharedPreferences gameStoreData;
	public SharedPreferences.Editor editor;
	
	//浮点数读取
	public float getData(String sVari, float nGetValue) {
		return gameStoreData.getFloat(sVari, 0.0f);
	}
	//浮点数保存
	public void updateData(String sVari, float fValue) {
		editor.putFloat(sVari, fValue);
	}
	//整数读取
	public int getData(String sVari, int nGetValue) {
		return gameStoreData.getInt(sVari, 0);
	}
	//整数保存
	public void updateData(String sVari, int fValue) {
		editor.putInt(sVari, fValue);
	}
	//字符串读取
	public String getData(String sVari, String nGetValue) {
		return gameStoreData.getString(sVari, "");
	}
	//字符串保存
	public void updateData(String sVari, String fValue) {
		editor.putString(sVari, fValue);
	}
	//保存数据 写入文件
	public void writeDataToFile() {
		editor.commit(); //同步写入文件
	}

	
}

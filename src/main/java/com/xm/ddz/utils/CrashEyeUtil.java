/*
 * Thin static wrappers over the Crasheye SDK: each method logs its arguments under the TagCrashEye
 * tag, then passes them unchanged to the matching Crasheye call, and GetUUId also returns the
 * SDK's value.
 */
package com.xm.ddz.utils;

import android.util.Log;

import com.xsj.crasheye.Crasheye;

public class CrashEyeUtil {
	
	private final static String TagCrashEye = "TagCrashEye";
	
	
	public static String GetUUId(){
		String sRet = Crasheye.getCrasheyeUUID();
		Log.i(TagCrashEye, "GetUUId()-->UUId:" + sRet);
		return sRet;
	}
	
	
	public static void SendScriptException(final String sTitle, final String sStacktrace, final String sScriptLanguage)
	{
		// The whole stack trace text is logged, so long traces show up in logcat as well.
		Log.i(TagCrashEye, "SendScriptException()-->sTitle:" + sTitle + ", sStacktrace:" + sStacktrace + ", sScriptLanguage:" + sScriptLanguage);
		Crasheye.sendScriptException(sTitle, sStacktrace, sScriptLanguage);
	}
	
	
	public static void SendExtraData(final String sKey, final String sValue)
	{
		Log.i(TagCrashEye, "SendExtraData()-->sKey:" + sKey + ", sValue:" + sValue);
		Crasheye.addExtraData(sKey, sValue);
	}
	
	
	public static void SendBreadcrumb(final String sBreadcrumb)
	{
		Log.i(TagCrashEye, "SendBreadcrumb()-->sBreadcrumb:" + sBreadcrumb);
		Crasheye.leaveBreadcrumb(sBreadcrumb);
	}
}

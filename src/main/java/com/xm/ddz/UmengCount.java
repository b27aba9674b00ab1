/*
 * Sends analytics events through MobclickAgent and flushes them at once; both methods do nothing
 * when the context is null.
 */
package com.xm.ddz;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengCount {
	
	public static final String SC_Launch = "SC_Launch_XMDDZ";
	
	public static void SC_Count(Context context,String categoryId,String who){
		if (context != null ) {
			// Both strings are trimmed first, so a null categoryId or who throws
			// NullPointerException.
			MobclickAgent.onEvent(context, categoryId.trim(), who.trim() );
			MobclickAgent.flush(context );
		}
	}
	/**
	 * 上传简单数据
	 * @param context
	 * @param categoryId
	 */
	public static void SC_CountData(Context context,String categoryId){
		if (context != null ) {
			MobclickAgent.onEvent(context, categoryId.trim() );
			MobclickAgent.flush(context );
		}
	}
}

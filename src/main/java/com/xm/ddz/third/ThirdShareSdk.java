/*
 * Routes share requests to the SDKWeixinShare and SDKSinaShare helpers. Screen images go to
 * SDKWeixinShare.sendScreenImg along with a target flag.
 */
package com.xm.ddz.third;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.xm.ddz.third.sina.SDKSinaShare;
import com.xm.ddz.third.weixin.SDKWeixinShare;
import com.xm.ddz.xiaomi.mi.R;
import com.xm.ddz.xiaomi.mi.XMDdz;

public class ThirdShareSdk {
	public static void initWeiXin(){
		SDKWeixinShare.initWeixinSdk();
	}
	public static void initTenxunWeibo(){
		
	}
	public static void initSinaWeiBo(){
		SDKSinaShare.initSinaSdk();
	}
	/**
	 * Only channel id 1001 shares, always with target 1; any other id is ignored.
	 */
	public static void shareSdk(int uShareChannelId, String content,String urlImg,String url){
		if( uShareChannelId == 1001 )
			SDKWeixinShare.shareGame(1, content,urlImg,url);
	}
	public static void shareScreenImgSdk(String screenImg){
		SDKWeixinShare.sendScreenImg(1, screenImg);
	}
	/**
	 * Lets the user pick the target: the positive button sends 0 and the negative sends 1, the
	 * same value shareScreenImgSdk always uses. The dialog is built on XMDdz.mContext.
	 */
	public static void shareScreenImgSdkTwo(final String screenImg){
		Dialog alertDialog = new AlertDialog.Builder(XMDdz.mContext).
			    setTitle("微信分享").
			    setIcon(R.drawable.icon).
			    setPositiveButton("朋友", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SDKWeixinShare.sendScreenImg(0, screenImg);
					}
				}).
			    setNegativeButton("朋友圈", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SDKWeixinShare.sendScreenImg(1, screenImg);
					}
				}).
			    create();
		alertDialog.show();
	}
}

/*
 * Hosts the Cocos2d-x card game activity on Android and bridges its native code to platform
 * services and third-party SDKs. Native code calls static entry points such as sendMessageFromJni,
 * payFee or login, which post integer-coded messages to one Handler created in onCreate, so the
 * SDK, download, sharing, web view and app-launch work runs on the UI thread. Results and events
 * go back to native code through Cocos2dxMessages. The statics mXMDdz, mContext and
 * jnihandlerListener are shared by every entry point and are set in onCreate; SDK initialisation
 * is deferred by a timer to three seconds after that. Resume registers battery and signal
 * listeners that pause removes again, and their readings go into Utils.
 */
package com.xm.ddz.xiaomi.mi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import cn.cmgame.billing.api.GameInterface;

import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.xm.ddz.load.LogoXMActivity;
import com.xm.ddz.load.UpgradeUtils;
import com.xm.ddz.third.ThirdSdk;
import com.xm.ddz.third.ThirdShareSdk;
import com.xm.ddz.third.picture.PhotoActivity;
import com.xm.ddz.third.picture.ThirdAliYunData;
import com.xm.ddz.third.picture.ThirdAliYunSdk;
import com.xm.ddz.third.thirdmitalk.ThirdMiTalkCode;
import com.xm.ddz.utils.Constant;
import com.xm.ddz.utils.ResDownloader;
import com.xm.ddz.utils.Utils;
import com.xm.ddz.utils.VideoView;
import com.xm.web.XmWebView;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxMessages;
import org.cocos2dx.lib.Cocos2dxMusic;

import elsavio.ThirdXmPay;
import elsavio.ThirdXmSdk;
import elsavio.phone.ThirdSdkMiStats;
import elsavio.phone.ThirdSdkPushMi;
import elsavio.phone.ThirdSdkUmengFeedback;

public class XMDdz extends Cocos2dxActivity implements VideoView.OnFinishListener {
	private static final String Tag = "XMDdzActivity";

	/**
	 * Message codes for JniHandlerListener; handleMessage picks its branch by comparing msg.what
	 * against these, so each value must differ from every other code below and match what native
	 * code sends.
	 */
	private static int SDK_LOGIN = 1;
	private static int SDK_LOGIN_SUCCESS = 2;
	private static int SDK_LOGIN_FAIL = 3;
	private static int SDK_LOGIN_OUT = 4;
	private static int SDK_PAY = 5;
	private static int SDK_PAY_SUCCESS = 6;
	private static int SDK_PAY_FAIL = 7;
	private static int START_RES_DOWNLOAD = 8;
	private static int END_RES_DOWNLOAD = 9;
	private static int SET_DOWNLOAD_TYPE = 10;
	private static int SET_DOWNLOAD_VERSION = 11;
	private static int SDK_SHARE = 12;

	private boolean bDestoryAll = false;

	public static Context mContext;
	public static XMDdz mXMDdz;
	/**
	 * Filled by payFee with one token per slot; slots past the last token keep whatever an earlier
	 * call left there.
	 */
	public static String[] sUserInfo = new String[6];
	public static int sParamInt1;
	public static int sParamInt2;
	public static int sParamInt3;
	public static String sParamString1;
	public static String sParamString2;
	public static String sUserInfoJsonMsg = "";
	/**
	 * payFee posts SDK_LOGIN instead of SDK_PAY while this is false.
	 */
	public static boolean bLoginSdk = false;
	public static boolean bIsPay = false;

	private BroadcastReceiver mBatteryLevelRcvr;
	private IntentFilter mBatteryLevelFilter;
	/**
	 * True only between monitorBatteryState registering the receiver and onPause unregistering it.
	 */
	private boolean bRegisterReceiver = false;
	private TelephonyManager mTel;
	private PhoneStateListener mMobielStateListener;
	/**
	 * onPause removes the battery and signal listeners only when this is true; onCreate sets it.
	 */
	boolean bRegBatteryLevelRcvr = false;

	/**
	 * The window's decor view; the video view is added here so it covers the whole window, game
	 * view included.
	 */
	ViewGroup group;
	VideoView videoView;
	/**
	 * Separate from the m_webView overlay: CLOSE_WEB_VIEW, onKeyDown and onActivityResult go to
	 * this helper.
	 */
	private XmWebView m_XmWebView = null;
	public static int SDK_MITALK_LOAD_GAME_INFO = 17;
	public static int SDK_MITALK_LOAD_GAME_ME = 18;
	public static int SDK_MITALK_SYNC_RESULTS = 19;
	public static int SDK_MITALK_LOAD_LEADER_BOARD = 20;
	public static int SDK_MITALK_INVITEFRIEND = 21;
	public static int SDK_MITALK_SHARE = 22;
	public static final int START_MP4_LOGO = 23;
	public static int DESTORY_ACTIVITY = 24;
	public static int SHOW_WEB_VIEW = 40;
	public static int CLOSE_WEB_VIEW = 41;
	public static int SET_WEB_BG_PATH = 42;
	private static int SDK_SHARE_IMG_SCREEN = 43;
	private static int SDK_SHARE_IMG_SCREEN_TWO = 44;
	private static int SHOW_MOREGAME_WEB_VIEW = 46;
	private static int OPEN_APP = 47;
	private static int OPEN_ACTIVITY = 48;
	private static int SDK_UPLOADFILE_ALIYUN = 49;
	public static int SDK_UPLOADFILE_ALIYUN_Url = 50;
	/**
	 * Sent to native code by removeWebView when the overlay closes; it is not a handler message
	 * code.
	 */
	public static int WEB_VIEW_CLOSE = 1000;
	public static String RANKLIST_KEY_GOLD = "wealthlist";
	public static String RANKLIST_KEY_SCORE = "ladderchart";
	public static String RANKLIST_KEY_EXP = "classlist";
	/**
	 * Passed unchanged to ThirdShareSdk.shareSdk when SDK_SHARE is handled; as statics they can be
	 * set from any thread before the message is posted.
	 */
	public static int shareChannelId = 0;
	public static int isShared = 0;
	public static String shareContent = "";
	public static String shareUrlImg = "";
	public static String shareUrl = "";
	/**
	 * Counts SDK_MITALK_LOAD_LEADER_BOARD messages handled; nothing here resets it.
	 */
	public static int loadNum = 0;

	/**
	 * setWebBgPath can replace this path, and openWebview reads it only when it builds a new
	 * overlay.
	 */
	private static String WEB_BG_FILE_NAME = "image/web/web_bg.png";
	private static final String WEB_CLOSE_FILE_NAME = "image/web/close.png";
	/**
	 * login, payFee, shareChannelId and initSdkMessage use this without a null check, so they must
	 * run only after onCreate; sendMessageFromJni drops messages until then.
	 */
	public static JniHandlerListener jnihandlerListener;
	/**
	 * Overlay views built by openWebview and torn down by removeWebView; m_webLayout itself is
	 * kept and only hidden between uses.
	 */
	FrameLayout m_webLayout;
	WebView m_webView;
	ImageView m_imageView;
	LinearLayout m_topLayout;
	Button m_backButton;

	// last message received through sendJniMessage
	static String sTag;

	static {
		// Picks where the native library comes from before any native method runs: the packaged
		// library, or a downloaded copy at getDdzLibPath whose load outcome is recorded through
		// UpgradeUtils.
		if (UpgradeUtils.isLoadLibInAssets()) {
			try {
				Log.i(Tag, "load lib default");
				System.loadLibrary("ddz");
			} catch (Exception e) {
				Log.d(Tag, e.toString());
			}
		} else {
			String filePath = UpgradeUtils.getDdzLibPath();
			File soFile = new File(filePath);
			if (soFile.exists()) {
				try {
					Log.i(Tag, "load lib in files");
					// Success is recorded before the load; if System.load throws, the catch
					// overwrites it with the failure status.
					UpgradeUtils.setDlLibFileLoadStatus_Succ();
					System.load(soFile.getAbsolutePath());
				} catch (Exception | UnsatisfiedLinkError e) {
					Log.d(Tag, e.toString());
					UpgradeUtils.setDlLibFileLoadStatus_Fail();
				}
			} else {
				Log.i(Tag, "error: no lib file");
				// No downloaded library exists, so nothing is loaded here and the status is set to
				// its start value.
				UpgradeUtils.setDlLibFileLoadStatus_Start();
			}
		}

		sTag = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(Tag, "onCreate");
		super.onCreate(savedInstanceState);

		// Set first because the handler and every static entry point reach the activity through
		// these fields.
		mContext = this;
		mXMDdz = this;

		ResDownloader.init(mContext);
		// Created on the UI thread, so the handler is bound to the main looper and all posted work
		// runs there.
		jnihandlerListener = new JniHandlerListener();
		Cocos2dxMusic.InitCocos2dxMusic(this);

		getDeviceModel();
		monitorWifiStatus();
		// Set before onPause can run, so the listeners registered in onResume are always removed
		// again.
		bRegBatteryLevelRcvr = true;
		group = (ViewGroup) getWindow().getDecorView();
		ThirdXmPay.mThirdXmPay.initxmSdk(mXMDdz, mContext, R.string.app_name, R.drawable.icon, DDZApplication.gDDZApplication.getString(R.string.channel_id), false);
		ThirdXmPay.mThirdXmPay.initxmMiSdk();
		// The timer thread only posts message 0; initAllThirdSdk itself runs on the UI thread
		// three seconds later, after the two initxm calls above.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				initSdkMessage();
			}
		}, 3000);

		m_XmWebView = new XmWebView(this);
	}

	@Override
	public void onDestroy() {
		Log.i(Tag, "onDestroy");
		Log.i("", "destroyAll 7");
		// exitApp runs at most once, only if initAllThirdSdk set bInitMobile, and bExitMobile
		// blocks a second call.
		if (Constant.bInitMobile && !Constant.bExitMobile && ThirdXmSdk.mThirdXmSdk.getImsiCard() == 1) {
			GameInterface.exitApp();
			Constant.bExitMobile = true;

		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Log.i(Tag, "onStop");
		super.onStop();
	}

	@Override
	protected void onRestart() {
		Log.i(Tag, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.i(Tag, "onResume");
		if (mXMDdz != null) {
			TalkingDataGA.onResume(mXMDdz);
			MobclickAgent.onResume(mXMDdz);
			ThirdSdkMiStats.mThirdSdkMiStats.MiStatOnResume(mXMDdz);
		}
		// A new receiver and listener are registered on every resume and removed in onPause, so
		// they are active only in the foreground.
		monitorBatteryState();
		monitorMobileState();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(Tag, "onPause");

		if (mXMDdz != null) {
			TalkingDataGA.onPause(mXMDdz);
			MobclickAgent.onPause(mXMDdz);
			ThirdSdkMiStats.mThirdSdkMiStats.MiStatOnPause();
		}
		if (bRegBatteryLevelRcvr) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, which the flag check avoids.
			if (mBatteryLevelRcvr != null && mXMDdz != null && bRegisterReceiver == true) {
				mXMDdz.unregisterReceiver(mBatteryLevelRcvr);
				bRegisterReceiver = false;
			}
			if (mTel != null) {
				// LISTEN_NONE stops the signal-strength callbacks started in monitorMobileState.
				mTel.listen(mMobielStateListener, PhoneStateListener.LISTEN_NONE);
			}

			super.onPause();
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// XMDdzActivity should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * Created in onCreate on the UI thread, so every message posted from native code or the timer
	 * is handled on that thread. Message codes must stay in step with the constants above.
	 */
	public class JniHandlerListener extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 has its own if and matches none of the codes in the chain below, so only
			// initSDK runs for it.
			if (msg.what == 0) {
				initSDK();
			}
			if (msg.what == SDK_LOGIN) {
				sdkLogin();
			}
			else if (msg.what == SDK_PAY) {
				sdkPay();
			}
			else if (msg.what == START_RES_DOWNLOAD) {
				String url = (String) msg.obj;
				startResLoad(url);
			} else if (msg.what == END_RES_DOWNLOAD) {
				endResLoad();
			} else if (msg.what == SET_DOWNLOAD_TYPE) {
				String str = (String) msg.obj;
				// The payload must be a decimal integer string; an empty payload arrives as a null
				// obj, and Integer.valueOf then throws NumberFormatException on the UI thread.
				setDownloadType(Integer.valueOf(str));
			} else if (msg.what == SET_DOWNLOAD_VERSION) {
				String str = (String) msg.obj;
				setDownloadVersion(Integer.valueOf(str));
			}
			else if (msg.what == SDK_MITALK_LOAD_GAME_INFO) {
				ThirdMiTalkCode.loadGameInfo();
			} else if (msg.what == SDK_MITALK_LOAD_GAME_ME) {
				ThirdMiTalkCode.loadgameMe();
			} else if (msg.what == SDK_MITALK_SYNC_RESULTS) {
				String str = (String) msg.obj;
				ThirdMiTalkCode.syncResults(str);
			} else if (msg.what == SDK_MITALK_LOAD_LEADER_BOARD) {
				loadNum=loadNum+1;
				String str = (String) msg.obj;
				ThirdMiTalkCode.loadLeaderBoard(str);
			} else if (msg.what == SDK_MITALK_INVITEFRIEND) {
				ThirdMiTalkCode.sendInviteMessage();
			} else if (msg.what == SDK_MITALK_SHARE) {
				String str = (String) msg.obj;
				ThirdMiTalkCode.shareToMiTalk(str);
			} else if (msg.what == DESTORY_ACTIVITY) {
				destroyAll();
			}else if(msg.what == SHOW_WEB_VIEW) {
				String url = (String) msg.obj;
				mXMDdz.openWebview(url);
			}
			else if(msg.what == SHOW_MOREGAME_WEB_VIEW) {
				String url = (String) msg.obj;
				mXMDdz.OpenUrlByBrowserView(url);
			}
			else if(msg.what == OPEN_APP){
				String packageName = (String) msg.obj;
				mXMDdz.srartApp(packageName);
			}else if(msg.what== OPEN_ACTIVITY)
			{
				String param = (String) msg.obj;
				Utils.startActivityFromC(mContext, param);
			}
			else if(msg.what == CLOSE_WEB_VIEW) {
				// This closes the XmWebView, not the overlay that SHOW_WEB_VIEW opens; that one
				// closes through removeWebView.
				mXMDdz.m_XmWebView.removeWebView();
			}else if(msg.what==SET_WEB_BG_PATH) {
				String path = (String) msg.obj;
				setWebBgPath(path);
			}else if(msg.what==SDK_SHARE_IMG_SCREEN){
				String imgstr = (String) msg.obj;
				shareScreenImg(imgstr);
			}else if(msg.what==SDK_SHARE_IMG_SCREEN_TWO){
				String imgstr = (String) msg.obj;
				shareScreenImgTwo(imgstr);
            }else if(msg.what==SDK_SHARE) {
                shareGame();
            }else if(msg.what==SDK_UPLOADFILE_ALIYUN){
                String imgstr = (String) msg.obj;
                uploadeFileToAliyun(imgstr);
            }else if(msg.what==SDK_UPLOADFILE_ALIYUN_Url){
				String imgstr = (String) msg.obj;

				showDialogAliyuntest(imgstr);
			}
		}
	}
	
	public static void sendJniMessage(String string1, String string2){
		Log.e("test", "sCallInfo = " + string1);
		Log.e("test", "sMessage = " + string2);
		sTag = string2;
	}

	public static void initSdkMessage() {
		// Handler.sendEmptyMessage may be called from any thread, which is how the timer thread
		// hands initSDK to the UI thread.
		jnihandlerListener.sendEmptyMessage(0);

	}

	public static void sendMessageFromJni(int what, String string) {
		if (jnihandlerListener != null) {
			// A null or empty string becomes a message with a null obj, so branches that read obj
			// must accept null.
			if (string == null || string.length() == 0) {
				jnihandlerListener.sendEmptyMessage(what);
			} else {
				jnihandlerListener.sendMessage(jnihandlerListener.obtainMessage(what, string));
			}
		}
	}

	public void endResLoad() {
		ResDownloader.endDownload();
	}

	public void startResLoad(String url) {
		
		ResDownloader.startDownload(url);
	}
	public void setDownloadType(int type) {
		ResDownloader.setDownloadType(type);
	}

	public void setDownloadVersion(int ver)
	{
		ResDownloader.setDownloadVersion(ver);
	}

	private void initSDK() {
		Log.i(Tag, "initSdk");
		initAllThirdSdk();
	}

	public static void login() {
		jnihandlerListener.sendEmptyMessage(SDK_LOGIN);
	}

	private void sdkLogin() {
		Log.i("SDK", "sdkLogin");
		ThirdSdk.thirdSdkLogin();
	}

	public static void payFee(String str) {

		// StringTokenizer treats each character of "_$_" as its own delimiter, so "6_$_gold" gives
		// "6" and "gold", and "a_b" also gives two tokens.
		StringTokenizer tokens = new StringTokenizer(str, "_$_");
		int i = 0;
		int len = tokens.countTokens();
		while (tokens.hasMoreTokens()) {
			String s = tokens.nextToken();
			// More than six tokens run past sUserInfo and throw ArrayIndexOutOfBoundsException.
			sUserInfo[i++] = s;
		}

		// Without an SDK login only the login is requested; this call does not post SDK_PAY
		// afterwards.
		if (bLoginSdk == false) {
			login();
		} else {
			jnihandlerListener.sendEmptyMessage(SDK_PAY);
		}
	}

	private void sdkPay() {
		ThirdSdk.thirdSdkPay();
	}

	private void sdkGoToCenter() {

	}

	public static void shareChannelId() {
		// shareGame reads the static share fields, so set them before calling this.
		jnihandlerListener.sendEmptyMessage(SDK_SHARE);
	}

	private void shareGame() {
			ThirdShareSdk.shareSdk(shareChannelId, shareContent, shareUrlImg, shareUrl);
	}

	public static void shareScreenImg(String imgstr)
	{
		{
			ThirdShareSdk.shareScreenImgSdk(imgstr);
		}
	}

	public static void shareScreenImgTwo(String imgstr){
		{
			ThirdShareSdk.shareScreenImgSdkTwo(imgstr);
		}
	}

    public static void uploadeFileToAliyun(String str){
		// Requests arriving while bIsFinishPhotoActivity is false are dropped, not queued;
		// otherwise the string is stored before the album opens.
		if(PhotoActivity.bIsFinishPhotoActivity){
			Log.i("","Aliyun str = " + str);
			ThirdAliYunData.mThirdAliYunData.setAliYunData(str);
			ThirdAliYunSdk.startShowPhotoAlbum(mContext);
		}
	}
	public void showDialogAliyuntest(String str) {
		// Hands the URL carried by SDK_UPLOADFILE_ALIYUN_Url back to native code; no dialog is
		// shown here.
		Cocos2dxMessages.SendMessgesAliyunPUrl(str);
    }

	private void playVideoFromAssets(String content) {
		Log.i("XMDdz", "name=" + content);
		// A new VideoView is built per call with this activity as its finish listener, so
		// onVideoFinish gets its completion.
		videoView = new VideoView(this);
		videoView.setOnFinishListener(this);
		try {
			AssetFileDescriptor afd = this.getAssets().openFd(content);
			// If the asset cannot be opened the error is only printed and the view is still added
			// without a video.
			videoView.setVideo(afd);
		} catch (IOException e) {
			e.printStackTrace();
		}

		group.addView(videoView);
		// Places the video surface above the game's GL surface so it is not hidden behind it.
		videoView.setZOrderMediaOverlay(true);
	}

	public static void playVideo(final String content) {
		if (mXMDdz != null) {
			// Views may only be created and added on the UI thread, so calls from native code are
			// posted there.
			mXMDdz.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mXMDdz.playVideoFromAssets(content);
				}
			});
		}
	}

	public void onVideoFinish() {

		// Clearing the field lets a later playVideo build a fresh view; native code is then sent
		// code 30 with value 1.
		group.removeView(videoView);
		videoView = null;
		Log.i("XMDdz", "onCompletion");
		Cocos2dxMessages.SendMessgesI(30, 1);
	}

	public static void pauseCocos2dx() {
		// With RENDERMODE_WHEN_DIRTY the GL thread draws only when a render is requested, stopping
		// the frame loop until resumeCocos2dx restores it.
		Cocos2dxGLSurfaceView.getInstance().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
	}

	public static void resumeCocos2dx() {
		Cocos2dxGLSurfaceView.getInstance().setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	private void getDeviceModel(){
		String sDitModel = Utils.getDeviceInfo(Utils.DIT_MODEL);
		// Only the first five characters, trimmed, are compared: "MiBOX3" sends 1 under code 18,
		// and any other model, or one shorter than five characters, sends 0.
		if(sDitModel.length()>=5)
		{
			if(sDitModel.substring(0, 5).trim().equals("MiBOX"))
			{
				Cocos2dxMessages.SendMessgesI(18, 1);
			}else
			{
				Cocos2dxMessages.SendMessgesI(18, 0);
			}
		}else
		{
			Cocos2dxMessages.SendMessgesI(18, 0);
		}
	}

	private void monitorBatteryState() {
		mBatteryLevelRcvr = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				StringBuilder sb = new StringBuilder();
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				// Scaled to a percentage with integer division, e.g. 45 of 50 gives 90 and 1 of 3
				// gives 33; missing or invalid extras leave -1.
				if (rawlevel >= 0 && scale > 0) {
					level = (rawlevel * 100) / scale;
				}
				int status = intent.getIntExtra("status", -1);
				int health = intent.getIntExtra("health", -1);

				Utils.setBatteryLevel(level);
				Utils.setBatteryStatus(status);
			}
		};
		Log.i(Tag, "onResume registerReceiver");

		mBatteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so onReceive runs at once with the current state and
		// Utils has a level right after resume.
		registerReceiver(mBatteryLevelRcvr, mBatteryLevelFilter);
		bRegisterReceiver = true;
	}

	private void monitorWifiStatus() {
	}

	private void monitorMobileState() {
		mMobielStateListener = new MyPhoneStateListener();
		// If the service lookup returns null, no signal level is reported.
		mTel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mTel != null)
			mTel.listen(mMobielStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			Utils.setMobileSignalLevel(signalStrength);
		}
	}
	
	public static void startActivity(Context c){
		Intent intent = new Intent();  
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context, which cannot start an
        // activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);             
        intent.setClass(c, XMDdz.class);  
        c.startActivity(intent);   
	}

	public void OpenUrlByBrowserView(String httpUrl) {
		Uri uri = Uri.parse(httpUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		this.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void openWebview( String url) {
		// A request while an overlay is open is ignored; removeWebView nulls m_webView so the next
		// call rebuilds the views.
		if (m_webView == null) {

			Display mDisplay = getWindowManager().getDefaultDisplay();
			// Sizes are designed for a 1280-pixel-wide screen: on a 1920-wide display scale is
			// 1.5, so an 800x600 background gives a 1200x900 layout.
			float scale = (float) mDisplay.getWidth() / 1280.0F;

			// webview
			Bitmap mBmBg = UpgradeUtils.LoadRes(WEB_BG_FILE_NAME);
			Bitmap mBmBgClose = UpgradeUtils.LoadRes(WEB_CLOSE_FILE_NAME);
			// If either image is missing nothing is shown and native code gets no notice.
			if (mBmBg == null || mBmBgClose == null) {
				return;
			}

			// Added to the content view only once; after removeWebView hides it, it is made
			// visible again and refilled.
			if (m_webLayout == null) {
				m_webLayout = new FrameLayout(this);
				LayoutParams lytp = new LayoutParams((int) (mBmBg.getWidth() * scale), (int) (mBmBg.getHeight() * scale));
				lytp.gravity = Gravity.CENTER;
				addContentView(m_webLayout, lytp);
			} else {
				m_webLayout.setVisibility(android.view.View.VISIBLE);
			}

			m_webView = new WebView(mContext);
			m_webView.getSettings().setJavaScriptEnabled(true);
			m_webView.getSettings().setSupportZoom(true);
			m_webView.loadUrl(url);
			m_webView.requestFocus();
			m_webView.setHorizontalScrollBarEnabled(false);
			m_webView.setVerticalScrollBarEnabled(false);

			// load every link except tel: inside the webview
			final WebViewClient telLinks = new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Any URL containing "tel:" is dropped; returning true in every case stops the
					// WebView's default handling, so other URLs load only through this loadUrl.
					if (url.indexOf("tel:") < 0) {
						view.loadUrl(url);
					}
					return true;
				}
			};
			m_webView.setWebViewClient(telLinks);
			//自定义下载
			m_webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.d(Tag, e.toString());
					}
				}
			});
			//自定义加载
			m_webView.setWebViewClient(new WebViewClient(){
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return telLinks.shouldOverrideUrlLoading(view, url);
				}

				public void onPageFinished(WebView view, String url) {
					if(m_webView!=null){
						m_webView.setVisibility(View.VISIBLE);
					}
				}

			});
			// Kept invisible until onPageFinished so the page is not shown half-loaded.
			m_webView.setVisibility(View.INVISIBLE);
			// webview size and margins relative to the background image
			float l = 43;
			float r = 43;
			float t = 88;
			float b = 41;
			// Background size minus the border, then scaled: with 800x600 and scale 1.5 the web
			// view is (800-86)*1.5 = 1071 by (600-129)*1.5 = 706, at 64 from the left and 132 from
			// the top.
			LayoutParams lytpweb = new LayoutParams((int) ((mBmBg.getWidth() - l - r) * scale), (int) ((mBmBg.getHeight() - t - b) * scale));
			lytpweb.bottomMargin = (int) (b * scale);
			lytpweb.topMargin = (int) (t * scale);
			lytpweb.leftMargin = (int) (l * scale);
			lytpweb.rightMargin = (int) (r * scale);
			m_webView.setLayoutParams(lytpweb);

			// background image
			if (mBmBg != null) {
				m_imageView = new ImageView(mContext);
				m_imageView.setImageBitmap(mBmBg);
				m_imageView.setScaleType(ScaleType.FIT_XY);
			}

			// close button, aligned to the right
			m_topLayout = new LinearLayout(mContext);
			m_topLayout.setOrientation(LinearLayout.VERTICAL);

			m_backButton = new Button(mContext);
			// Scaled by the same factor so the close image keeps its size relative to the
			// background.
			m_backButton.setBackgroundDrawable(new BitmapDrawable(getResources(), scaleBitmap(mBmBgClose, scale)));
			LinearLayout.LayoutParams lypt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lypt.gravity = Gravity.RIGHT;
			m_backButton.setLayoutParams(lypt);
			m_backButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					removeWebView();
				}
			});

			// Children are added in drawing order: background, then web view, then the close
			// button on top.
			if (m_imageView != null)
				m_webLayout.addView(m_imageView);
			m_topLayout.addView(m_backButton);

			m_webLayout.addView(m_webView);
			m_webLayout.addView(m_topLayout);
		}
	}

	public void removeWebView() {
		// Only m_webView is nulled; the other views stay referenced until openWebview replaces
		// them.
		if (m_webLayout != null) {
			if (m_imageView != null) {
				m_webLayout.removeView(m_imageView);
				m_imageView.destroyDrawingCache();
			}
			
			if(m_topLayout!=null){
				m_topLayout.removeView(m_backButton);
				m_backButton.destroyDrawingCache();
				
				if (m_webView != null) {
					m_webLayout.removeView(m_webView);
					// Nulling the field lets openWebview rebuild and makes onKeyDown stop routing
					// back presses to the overlay.
					m_webView.destroy();
					m_webView = null;
				}
				m_webLayout.removeView(m_topLayout);
				m_topLayout.destroyDrawingCache();
			}
			
			m_webLayout.setVisibility(android.view.View.GONE);
			// Native code hears of the close the same way whether it came from the close button or
			// the back key.
			Cocos2dxMessages.SendMessgesI(WEB_VIEW_CLOSE,0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// The XmWebView gets the key first while visible; only keys it does not consume reach the
		// overlay or the base class.
		if(m_XmWebView!=null && m_XmWebView.IsVisible()) {
			boolean isOnKeyDown = m_XmWebView.onKeyDown(keyCoder, event);
			if(isOnKeyDown)
				return true;
		}
		
		//webview
		if (m_webView != null && (keyCoder == KeyEvent.KEYCODE_BACK)) {
			// Back walks the overlay's page history and closes it only with no earlier page; other
			// keys, or back with no overlay, go to the base class.
			if (m_webView.canGoBack()) {
				m_webView.goBack();
			} else {
				removeWebView();
			}
		}else
			return super.onKeyDown(keyCoder, event);
			
		return true;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Returns a new filtered bitmap; a 60x60 image at scale 1.5 becomes 90x90.
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}
	
	private static void setWebBgPath(String path){
		// Only affects overlays built afterwards; an open overlay keeps its background.
		WEB_BG_FILE_NAME = path;
	}

	private void initAllThirdSdk() {
		// The billing interface is initialised only when getImsiCard returns 1, and bInitMobile
		// records this for onDestroy.
		if (ThirdXmSdk.mThirdXmSdk.getImsiCard() == 1) {
			GameInterface.initializeApp(mXMDdz);
			Constant.bInitMobile = true;
		}
		ThirdXmPay.mThirdXmPay.initxmThirdSdk();
		ThirdShareSdk.initWeiXin();
		ThirdSdkUmengFeedback.initUmFeedback();
		ThirdSdkPushMi.mThirdSdkPushMi.initPush();
	}

	public void destroyAll() {
		Log.i("", "destroyAll 1");
		if (mXMDdz != null) {
			Log.i("", "destroyAll 2");
			Log.i("", "destroyAll 4");
			// The payment SDK is torn down before finishMe is called.
			ThirdXmPay.mThirdXmPay.thirdDestroy();
			Log.i("", "destroyAll 5");
			Log.i("", "destroyAll 6");

		}
		Log.i("", "destroyAll1");

		LogoXMActivity.finishMe();
	}
	
	/**
	 * Checks whether the given package is installed.
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean appIsInstalled(String packageName) {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// the catch branch gives the false result.
			PackageManager manager = getPackageManager();
		    boolean installed;
		    try {
		        @SuppressWarnings("unused")
				PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		        System.out.println("\u5df2\u5b89\u88c5" + packageName);
		        installed = true;
		    } catch (NameNotFoundException e) {
		        System.out.println("\u6ca1\u6709\u5b89\u88c5" + packageName);
		        installed = false;
		    }
		    return installed;
	}

	public void srartApp(String packageName) {
		// getLaunchIntentForPackage returns null when the package is absent or has no launcher
		// entry, and the request is then ignored.
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancel or missing data passes null, and the callback is cleared so it is answered only
		// once.
		if (m_XmWebView != null && requestCode == XmWebView.FILECHOOSER_RESULTCODE) {
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			
			if(null != m_XmWebView.mUploadMessage) {
				m_XmWebView.mUploadMessage.onReceiveValue(result);
				m_XmWebView.mUploadMessage = null;
			}
		}
	}
}

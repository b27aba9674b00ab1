/*
 * Shows a splash screen with the loading background image, then runs the startup chain: it waits
 * for resource init, checks the connection config and maintenance flag, sends a native-encoded
 * version request over a socket, and queues APK, native library and resource downloads from the
 * reply. Callbacks and download actions report by posting numbered messages to one Handler, whose
 * switch drives each next step and each error dialog. Downloads sit in mDownLoadAction, with
 * mDownloadCount slots queued and a one-based mCurrentDownload cursor. Finishing the queue, or
 * queuing nothing, hands control to LoadingManager.startNext. Exit paths stop all downloads, flush
 * Umeng and end the process.
 */
package com.xm.ddz.load;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;

import com.umeng.analytics.MobclickAgent;
import com.xm.ddz.UmengCount;
import com.xm.ddz.log.XMLog;
import com.xm.ddz.third.talkdata.TalkDataSdk;
import com.xm.ddz.utils.Constant;
import com.xm.ddz.utils.Utils;
import com.xm.ddz.xiaomi.mi.R;
import com.xm.version.CheckVersion;
import com.xm.version.CheckVersionCallBack;
import com.xm.version.Nets;
import com.xm.version.XmSocketClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import elsavio.ThirdXmSdk;

/**
 * Implements CheckVersionCallBack for the socket reply and errors, and ResourceInitCallBack for
 * the resource init signal; each of these callbacks only posts a message to the handler.
 */
public class LogoXMActivity extends Activity implements CheckVersionCallBack,
		ResourceInitCallBack {

	protected static final String TAG = "LogoXMActivity";

	static {
		// Loaded once with the class, before any instance exists, because the CheckVersion JNI
		// methods used in sendCheckVersion and ReceivDataFinishCallBack need this native library.
		System.loadLibrary("CheckVersion");
	}

	/**
	 * Static handle to the running instance, used as the Context for analytics and download init
	 * inside callbacks; finishMe clears it.
	 */
	public static Activity me;
	/**
	 * Relative path that LoadingManager.getFilePlace looks up among downloaded resources or
	 * assets.
	 */
	public static String FILE_NAME = "image/public/loading_bg.png";

	public static String PROGRESS_FG_FILE_NAME = "image/banbengengxin_jindutiao2.png";
	public static String PROGRESS_BG_FILE_NAME = "image/banbengengxin_jindutiao1.png";
	/**
	 * Loaded by LoadRes; either may be null, and then the bar keeps the look from its layout.
	 */
	Bitmap mBmProgBg;
	Bitmap mBmProgFg;

	XMProgressBar mProgressBarLoading;
	TextView mTextViewLoading;
	TextView mTextViewLeft;

	/**
	 * Cached result of LoadingManager.getFilePlace for FILE_NAME; -1 means not looked up yet, so
	 * onCreate reuses a value already set by isNeedShow.
	 */
	public static int m_Place = -1;
	/**
	 * Result codes compared with each m_shVersionCheckRes in checkUpgrade: 89 queues an optional
	 * update behind a choice dialog, 90 a mandatory one that starts at once.
	 */
	private static int Err_RecommendToUpgrade = 89;
	private static int Err_HaveToUpgrade = 90;
	/**
	 * bIsApkNeedUpgrade is set once an APK download is queued, always at slot 0; bIsRecommendApk
	 * marks the APK update as optional, so declining it can go on with the other downloads.
	 */
	private boolean bIsApkNeedUpgrade = false;
	private boolean bIsRecommendApk = false;
	CheckVersion chv;
	XmSocketClient pXmSocket;
	private Handler mMessageHandler;
	/**
	 * Sized DownloadAction.DOWNLOAD_MAX; checkUpgrade fills up to three slots from index 0 in the
	 * order APK, native library, resources, counting them in mDownloadCount.
	 */
	private DownloadAction[] mDownLoadAction;
	private boolean mbExiting;
	/**
	 * One-based index of the running download; handler cases 1, 3 and 4 read slot mCurrentDownload
	 * - 1, so it must be at least 1 before those messages arrive.
	 */
	private int mCurrentDownload;
	private int mDownloadCount;

	Handler handler = new Handler();
	/**
	 * Calls exit and prints any exception instead of letting it reach the caller.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				exit();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		UmengCount.SC_Count(this, "SC_Launch_XMDDZ", "0010LogoXMActivity");
		UmengCount.SC_CountData(this, "0010LogoXMActivity");
		TalkDataSdk.sendTalkdataMessgae(0, "0010LogoXMActivity");
		// Created before anything can post to it; getMessageHandler spins until this field is set.
		initMessageHandler();
		LoadingManager.setSequence(LoadingManager.SEQ_XM_PNG);

		me = this;

		setContentView(R.layout.xm_loading);
		mProgressBarLoading = (XMProgressBar) findViewById(R.id.progressBar);
		mTextViewLoading = (TextView) findViewById(R.id.text_percent);
		mTextViewLeft = (TextView) findViewById(R.id.textView_left);
		// Progress views start hidden; message 1 shows them only for downloads over 200 KB, and
		// startDownloadNext shows them for each later download.
		mTextViewLoading.setVisibility(View.INVISIBLE);
		mProgressBarLoading.setVisibility(View.INVISIBLE);
		LoadingManager.setSequence(LoadingManager.SEQ_XM_PNG);

		LoadRes();
		// The custom images are applied only when both loaded, so the bar never mixes a custom
		// layer with a default one.
		if (mBmProgFg != null && mBmProgBg != null) {
			mProgressBarLoading.setBackground(mBmProgBg);
			mProgressBarLoading.setForeground(mBmProgFg);
		}
		if (m_Place == -1)
			m_Place = LoadingManager.getFilePlace(FILE_NAME);
		// Decodes the background from wherever it was found: the download resource root, FILE_NAME
		// as a plain file path, or the assets. A failed asset read leaves bm null, which clears
		// the image.
		if (m_Place == LoadingManager.FIND_IN_DOWNLOAD) {
			ImageView image = (ImageView) findViewById(R.id.image_view);
			Bitmap bm = BitmapFactory.decodeFile(UpgradeUtils
					.getDownloadResRoot() + File.separator + FILE_NAME);
			image.setImageBitmap(bm);

		} else if (m_Place == LoadingManager.FIND_NULL) {
			ImageView image = (ImageView) findViewById(R.id.image_view);
			Bitmap bm = BitmapFactory.decodeFile(FILE_NAME);
			image.setImageBitmap(bm);
		} else if (m_Place == LoadingManager.FIND_IN_ASSETS) {
			ImageView image = (ImageView) findViewById(R.id.image_view);
			AssetManager am = this.getResources().getAssets();
			InputStream is;
			Bitmap bm = null;
			try {
				is = am.open(FILE_NAME);
				bm = BitmapFactory.decodeStream(is);
				is.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			image.setImageBitmap(bm);
		}

		// Each slot gets an object up front, so exit can call endDownload on all of them even when
		// none was queued.
		mDownLoadAction = new DownloadAction[DownloadAction.DOWNLOAD_MAX];
		for (int i = 0; i < mDownLoadAction.length; i++) {
			mDownLoadAction[i] = new DownloadAction();
		}

		// If resource init has already ended, the chain starts now; otherwise UpgradeUtils calls
		// initFinish later. Both routes post message 99.
		if (UpgradeUtils.isResInitFinish()) {
			Log.d(TAG, "res init finish");
			initFinish();
		} else {
			Log.d(TAG, "res init not finish, set cb");
			UpgradeUtils.setResInitFinishCb(this);
		}

		// Keeps the screen on while checks and downloads run.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * Always returns true; whether the images loaded shows only in the null or non-null fields.
	 */
	public boolean LoadRes() {
		mBmProgFg = UpgradeUtils.LoadRes(PROGRESS_FG_FILE_NAME);
		mBmProgBg = UpgradeUtils.LoadRes(PROGRESS_BG_FILE_NAME);
		return true;
	}

	/**
	 * Refreshes the cached m_Place and reports whether the background image exists in downloads or
	 * assets, so callers can skip this screen when it does not.
	 */
	public static boolean isNeedShow() {
		m_Place = LoadingManager.getFilePlace(FILE_NAME);
		return m_Place != LoadingManager.FIND_NULL;
	}

	private void startNext() {
		LoadingManager.startNext(this);
	}

	/**
	 * Sleeps in 200 ms steps until the handler exists; onCreate creates it first, so later callers
	 * return at once.
	 */
	private Handler getMessageHandler() {
		while (mMessageHandler == null) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return mMessageHandler;
	}

	private Handler initMessageHandler() {
		if (mMessageHandler == null) {
			// Built with the no-argument constructor on the thread running onCreate, so messages
			// posted from socket or download callbacks are handled on the main thread, where views
			// may be touched. The codes are 0 reset, 1 progress, 3 download done, 4 download
			// failed, 99 init done, 100 version reply, 101 network or config failure, 102 and 104
			// maintenance.
			mMessageHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					Log.d(TAG, "handleMessageView " + msg.what);
					switch (msg.what) {
					case 0:
						mProgressBarLoading.setProgress(0);
						break;
					case 1:
						if (mDownLoadAction[mCurrentDownload - 1]
								.getTotalBytes() > 200 * 1024) {
							mTextViewLoading.setVisibility(View.VISIBLE);
							mProgressBarLoading.setVisibility(View.VISIBLE);
						}
						if (mDownLoadAction[mCurrentDownload - 1]
								.getTotalBytes() > 0) {
							// Multiplying by 100L forces long arithmetic, so the product can't
							// wrap as an int. For example, 512000 loaded of 1024000 gives 50,
							// shown as " 50% (2/3)" while the second of three downloads runs.
							int progress = (int) (mDownLoadAction[mCurrentDownload - 1]
									.getLoadedBytes()
									* 100L
									/ mDownLoadAction[mCurrentDownload - 1]
											.getTotalBytes());
							mProgressBarLoading.setProgress(progress);

							if (mDownloadCount > 1) {
								mTextViewLoading.setText(" " + progress + "% ("
										+ mCurrentDownload + "/"
										+ mDownloadCount + ")");
							} else {
								mTextViewLoading.setText(" " + progress + "%");
							}
						} else {
							mProgressBarLoading.setProgress(0);
							if (mDownloadCount > 1) {
								mTextViewLoading.setText(" 0% ("
										+ mCurrentDownload + "/"
										+ mDownloadCount + ")");
							} else {
								mTextViewLoading.setText(" 0%");
							}
						}

						// The left label mirrors the percent text.
						mTextViewLeft.setText(mTextViewLoading.getText());
						break;
					case 3:
						// After an APK download the activity waits two seconds on the main thread
						// and finishes instead of going on; any other finished type moves to the
						// next queued download.
						if (mDownLoadAction[mCurrentDownload - 1]
								.getCurrentDownloadType() == DownloadAction.DOWNLOAD_APK) {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							LogoXMActivity.this.finish();
						} else {
							startDownloadNext();
						}
						break;
					case 4:
						// A failure is tagged Cancel when some bytes had arrived and Error0 when
						// none had; the URL is then logged for the detail view and the failure
						// dialog is shown.
						if (mDownLoadAction[mCurrentDownload - 1]
								.getLoadedBytes() > 0) {
							UmengCount.SC_Count(me, "SC_Launch_XMDDZ",
									"1040AlertDownloadFailedCancel");
							UmengCount.SC_CountData(me,
									"1040AlertDownloadFailedCancel");
							TalkDataSdk
									.sendTalkdataMessgae(0,
											"1040AlertDownloadFailedCancel");
						} else {
							UmengCount.SC_Count(me, "SC_Launch_XMDDZ",
									"1040AlertDownloadFailedError0");
							UmengCount.SC_CountData(me,
									"1040AlertDownloadFailedError0");
							TalkDataSdk.sendTalkdataMessgae(0,
									"1040AlertDownloadFailedError0");
						}
						XMLog.Add("error:["
								+ mDownLoadAction[mCurrentDownload - 1]
										.getDownloadUrl() + "]");
						AlertDownloadFailed();
						break;
					case 99:
						UmengCount.SC_Count(me, "SC_Launch_XMDDZ",
								"0020DoInitFinish99");
						UmengCount.SC_CountData(me, "0020DoInitFinish99");
						TalkDataSdk.sendTalkdataMessgae(0,
								"0020DoInitFinish99");

						DoInitFinish();
						break;
					case 100:
						UmengCount.SC_Count(me, "SC_Launch_XMDDZ",
								"0040checkUpgrade100");
						UmengCount.SC_CountData(me, "0040checkUpgrade100");
						TalkDataSdk.sendTalkdataMessgae(0,
								"0040checkUpgrade100");

						checkUpgrade();
						break;
					case 101:
						UmengCount.SC_Count(me, "SC_Launch_XMDDZ",
								"1000AlertNetwrokFailed101" + msg.arg1);
						UmengCount.SC_CountData(me, "1000AlertNetwrokFailed101"
								+ msg.arg1);
						TalkDataSdk.sendTalkdataMessgae(0,
								"1000AlertNetwrokFailed101" + msg.arg1);
						AlertNetwrokFailed();
						break;
					case 102:
						UmengCount.SC_Count(me, "SC_Launch_XMDDZ",
								"1010AlertMaintainLayer102");
						UmengCount.SC_CountData(me,
								"1010AlertMaintainLayer102");
						TalkDataSdk.sendTalkdataMessgae(0,
								"1010AlertMaintainLayer102");

						AlertMaintainLayer();
						break;
					case 104:
						UmengCount.SC_Count(me, "SC_Launch_XMDDZ",
								"1020showMaintain104");
						UmengCount.SC_CountData(me, "1020showMaintain104");
						TalkDataSdk.sendTalkdataMessgae(0,
								"1020showMaintain104");

						// Opens the maintenance page and closes this screen without ending the
						// process.
						LoadingManager.showMaintain(me);
						LogoXMActivity.this.finish();
						break;
					default:
						break;

					}

				}
			};
		}
		return mMessageHandler;
	}

	/**
	 * Starts slot 0 with the cursor at 1; with nothing queued it goes straight to the next loading
	 * step.
	 */
	private void startDownload() {
		if (mDownloadCount > 0) {
			UmengCount.SC_Count(me, "SC_Launch_XMDDZ", "0050startDownload");
			UmengCount.SC_CountData(me, "0050startDownload");
			TalkDataSdk.sendTalkdataMessgae(0, "0050startDownload");

			mCurrentDownload = 1;
			mDownLoadAction[mCurrentDownload - 1].startDownload();
		} else {
			UmengCount.SC_Count(me, "SC_Launch_XMDDZ", "0060startNext");
			UmengCount.SC_CountData(me, "0060startNext");
			TalkDataSdk.sendTalkdataMessgae(0, "0060startNext");

			startNext();
		}

	}

	/**
	 * Advances the cursor, skips slots with no URL, and starts the first valid one. For example,
	 * with three queued and the cursor at 1, it sets the cursor to 2 and starts slot 1. When the
	 * cursor reaches mDownloadCount, the next loading step starts.
	 */
	private void startDownloadNext() {
		while (mDownloadCount > mCurrentDownload) {
			mCurrentDownload++;
			if (mDownLoadAction[mCurrentDownload - 1].getDownloadUrl() != null) {
				mDownLoadAction[mCurrentDownload - 1].startDownload();
				mTextViewLoading.setVisibility(View.VISIBLE);
				mProgressBarLoading.setVisibility(View.VISIBLE);
				return;
			}
		}

		UmengCount.SC_Count(me, "SC_Launch_XMDDZ", "0070DownloadFinish");
		UmengCount.SC_CountData(me, "0070DownloadFinish");
		TalkDataSdk.sendTalkdataMessgae(0, "0070DownloadFinish");
		startNext();
	}

	/**
	 * The request bytes come from the native encoder in CheckVersion.nets. If encoding fails,
	 * nothing is sent and no message follows. The reply returns through ReceivDataFinishCallBack,
	 * and errors through SocketErro.
	 */
	private void sendCheckVersion() {
		UmengCount.SC_Count(me, "SC_Launch_XMDDZ", "0030sendCheckVersion");
		UmengCount.SC_CountData(me, "0030sendCheckVersion");
		TalkDataSdk.sendTalkdataMessgae(0, "0030sendCheckVersion");
		chv = new CheckVersion();
		boolean isCode = chv.DecodeCheckVersionJNI();

		if (isCode) {
			pXmSocket = new XmSocketClient(this);
			pXmSocket.SendMsg(CheckVersion.nets.data, CheckVersion.nets.length);
			pXmSocket.StartThread();
		}
	}

	@Override
	public void ReceivDataFinishCallBack() {
		// Takes the received packets before stopping and closing the socket, and decodes only the
		// first one. An empty vector posts nothing.
		Vector<Nets> recVec = pXmSocket.GetRecVec();
		pXmSocket.StopThread();
		pXmSocket.CloseSocket();

		if (!recVec.isEmpty()) {
			Nets tempNets = recVec.firstElement();
			Log.d("XMDdz", "receiv data length = " + tempNets.length);
			chv.SetDecodeNotifyCheckVerJNI(tempNets.data, tempNets.length);

			// A native decode result of -1 routes to the maintenance dialog (102); any other value
			// goes to checkUpgrade (100).
			if (chv.GetIsUpGrade() == -1) {
				getMessageHandler().sendMessage(
						getMessageHandler().obtainMessage(102, 0, 0));
			} else {
				getMessageHandler().sendMessage(
						getMessageHandler().obtainMessage(100, 0, 0));
			}
		}
	}

	/**
	 * Reads the static results the native decoder filled in and queues downloads at
	 * mDownloadCount, with the APK first. startDownload stays true only for a mandatory APK with a
	 * URL or when there is no APK update. An optional APK leaves the start to its dialog, and a
	 * mandatory APK without a URL sends the user to the store and never downloads.
	 */
	public void checkUpgrade() {
		boolean startDownload = true;
		if (CheckVersion.m_ApkUpGrade.m_shVersionCheckRes == Err_HaveToUpgrade) {
			Log.d(TAG, "update app must");
			Log.d(TAG, "apk url:" + CheckVersion.m_ApkUpGrade.m_szDownloadURL);
			Log.d(TAG,
					"apk version:"
							+ CheckVersion.m_ApkUpGrade.m_uiTargetVersion);
			if (CheckVersion.m_ApkUpGrade.m_szDownloadURL.length() == 0) {
				AlertDownloadInStore();
				startDownload = false;
			} else {
				bIsApkNeedUpgrade = true;
				mDownLoadAction[mDownloadCount].init(me, getMessageHandler(),
						DownloadAction.DOWNLOAD_APK);
				mDownLoadAction[mDownloadCount]
						.setDownloadVersion(CheckVersion.m_ApkUpGrade.m_uiTargetVersion);
				mDownLoadAction[mDownloadCount]
						.setDownloadUrl(CheckVersion.m_ApkUpGrade.m_szDownloadURL);
				mDownloadCount++;
			}
		} else if (CheckVersion.m_ApkUpGrade.m_shVersionCheckRes == Err_RecommendToUpgrade) {
			Log.d(TAG, "update app recommend");
			Log.d(TAG,
					"1apk url:" + CheckVersion.m_ApkUpGrade.m_szDownloadURL);
			Log.d(TAG,
					"1apk version:"
							+ CheckVersion.m_ApkUpGrade.m_uiTargetVersion);
			startDownload = false;
			if (CheckVersion.m_ApkUpGrade.m_szDownloadURL.length() == 0) {
				bIsRecommendApk = true;
				AlertDownloadInStoreForChose();
			} else {
				// The dialog is shown before the APK is queued, but its buttons act only after
				// this method returns, when the slot and count are set.
				AlertDownloadChose();
				bIsRecommendApk = true;
				bIsApkNeedUpgrade = true;
				mDownLoadAction[mDownloadCount].init(me, getMessageHandler(),
						DownloadAction.DOWNLOAD_APK);
				mDownLoadAction[mDownloadCount]
						.setDownloadVersion(CheckVersion.m_ApkUpGrade.m_uiTargetVersion);
				mDownLoadAction[mDownloadCount]
						.setDownloadUrl(CheckVersion.m_ApkUpGrade.m_szDownloadURL);
				mDownloadCount++;
			}
		}

		// The native library and resource updates are queued for either result code, with no
		// choice offered.
		if (CheckVersion.m_SoUpGrade.m_shVersionCheckRes == Err_RecommendToUpgrade
				|| CheckVersion.m_SoUpGrade.m_shVersionCheckRes == Err_HaveToUpgrade) {
			Log.d(TAG, "Update so ...");
			Log.d(TAG, "so url:" + CheckVersion.m_SoUpGrade.m_szDownloadURL);
			Log.d(TAG,
					"so version:" + CheckVersion.m_SoUpGrade.m_uiTargetVersion);
			mDownLoadAction[mDownloadCount].init(me, getMessageHandler(),
					DownloadAction.DOWNLOAD_COCOS2DX_SO);
			mDownLoadAction[mDownloadCount]
					.setDownloadVersion(CheckVersion.m_SoUpGrade.m_uiTargetVersion);
			mDownLoadAction[mDownloadCount]
					.setDownloadUrl(CheckVersion.m_SoUpGrade.m_szDownloadURL);
			mDownloadCount++;
		}

		if (CheckVersion.m_ResUpGrade.m_shVersionCheckRes == Err_RecommendToUpgrade
				|| CheckVersion.m_ResUpGrade.m_shVersionCheckRes == Err_HaveToUpgrade) {
			Log.d(TAG, "Update resource ...");
			Log.d(TAG, "res url:" + CheckVersion.m_ResUpGrade.m_szDownloadURL);
			Log.d(TAG,
					"res version:" + CheckVersion.m_ResUpGrade.m_uiTargetVersion);
			mDownLoadAction[mDownloadCount].init(me, getMessageHandler(),
					DownloadAction.DOWNLOAD_RES);
			mDownLoadAction[mDownloadCount]
					.setDownloadVersion(CheckVersion.m_ResUpGrade.m_uiTargetVersion);
			mDownLoadAction[mDownloadCount]
					.setDownloadUrl(CheckVersion.m_ResUpGrade.m_szDownloadURL);
			mDownloadCount++;
		}

		if (startDownload) {
			// A mandatory APK off Wi-Fi asks first; declining there exits, because bIsRecommendApk
			// is false.
			if (bIsApkNeedUpgrade && !Utils.isWifiConnect()) {
				AlertDownloadWifiChose();
			} else {
				startDownload();
			}
		}
	}

	@Override
	public void SocketErro(int Errocode) {
		// Only negative codes count as errors; any other code is ignored.
		if (Errocode < 0) {
			XMLog.Add("SocketError code=" + Errocode);
			getMessageHandler().sendMessage(
					getMessageHandler().obtainMessage(101, 0, 0));
		}
	}

	/**
	 * Runs on the main thread through message 99. A failed config reports a network error with
	 * arg1 1, and an open maintenance flag with a non-empty URL shows the maintenance page.
	 * Otherwise the version check starts.
	 */
	private void DoInitFinish() {

		if (!ConnectCfg.isSuccess()) {
			XMLog.Add("ConnectCfg Fail!");
			getMessageHandler().sendMessage(
					getMessageHandler().obtainMessage(101, 1, 0));
		} else {
			if (ConnectCfg.getIsMaintainOpen()
					&& ConnectCfg.getMaintain_url().length() > 0) {
				getMessageHandler().sendMessage(
						getMessageHandler().obtainMessage(104, 0, 0));
			} else {
				Log.d(TAG, "initFinish, start check version");
				sendCheckVersion();
			}

		}
	}

	@Override
	public void initFinish() {
		getMessageHandler().sendMessage(
				getMessageHandler().obtainMessage(99, 0, 0));
	}

	private void AlertMaintainLayer() {
		// mbExiting keeps error dialogs from appearing once exit has begun, and isFinishing keeps
		// them off a closing window.
		if (mbExiting || isFinishing())
			return;

		new AlertDialog.Builder(this).setTitle(
				R.string.str_tip).setMessage(R.string.str_maintain1)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								LogoXMActivity.this.exit();

							}
						}).show();
	}

	private void AlertNetwrokFailed() {
		if (mbExiting || isFinishing())
			return;

		new AlertDialog.Builder(this)
				.setTitle(R.string.str_error)
				.setMessage(R.string.str_net_error)
				.setPositiveButton(R.string.str_detail,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// With Dialog's private mShowing cleared, the dismiss that follows
								// the button click sees the dialog as not showing and leaves it on
								// screen under the log view.
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing变量设为false，表示对话框已关闭
									field.set(dialog, false);
								} catch (NoSuchFieldException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
								XMLog.Show();
							}
						})
				.setNegativeButton(R.string.str_exit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								LogoXMActivity.this.exit();

							}
						}).show();
	}

	private void AlertDownloadFailed() {
		if (mbExiting || isFinishing())
			return;

		new AlertDialog.Builder(this)
				.setTitle(R.string.str_new_version_title)
				.setMessage(R.string.str_download_fail)
				.setPositiveButton(R.string.str_detail,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing变量设为false，表示对话框已关闭
									field.set(dialog, false);
								} catch (NoSuchFieldException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
								XMLog.Show();
							}
						})
				.setNegativeButton(R.string.str_exit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								LogoXMActivity.this.exit();

							}
						}).show();

	}

	/**
	 * The only button exits, so a mandatory update with no URL can't be skipped.
	 */
	private void AlertDownloadInStore() {
		if (isFinishing())
			return;

		new AlertDialog.Builder(this)
				.setTitle(R.string.str_new_version_title)
				.setMessage(R.string.str_new_apk_in_store)
				.setPositiveButton(R.string.str_download_in_app_store,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								LogoXMActivity.this.exit();
							}
						}).show();
	}

	private void AlertDownloadInStoreForChose() {
		if (isFinishing())
			return;

		new AlertDialog.Builder(this)
				.setTitle(R.string.str_new_version_title)
				.setMessage(R.string.str_new_apk_in_store_for_chose)
				.setPositiveButton(R.string.str_download_in_app_store,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								LogoXMActivity.this.exit();

							}
						})
				.setNegativeButton(R.string.str_continue,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// No APK is queued in this case, so startDownload begins with the
								// first other update. Off Wi-Fi, declining in the Wi-Fi dialog
								// still goes on, because bIsRecommendApk is set.
								if (!Utils.isWifiConnect()) {
									AlertDownloadWifiChose();
								} else {
									startDownload();
								}
							}
						}).show();
	}

	private void AlertDownloadChose() {
		if (isFinishing())
			return;

		new AlertDialog.Builder(this)
				.setTitle(R.string.str_new_version_title)
				.setMessage(R.string.str_new_apk_for_chose)
				.setPositiveButton(R.string.str_download,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (!Utils.isWifiConnect()) {
									AlertDownloadWifiChose();
								} else {
									startDownload();
								}
							}
						})
				.setNegativeButton(R.string.str_continue,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// A cursor of 1 makes startDownloadNext skip slot 0, the queued
								// APK, and start the native library or resource update if one
								// exists.
								mCurrentDownload = 1;
								startDownloadNext();
							}
						}).show();
	}

	private void AlertDownloadWifiChose() {
		if (isFinishing())
			return;

		new AlertDialog.Builder(this)
				.setTitle(R.string.str_new_version_title)
				.setMessage(R.string.str_wifi_download)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startDownload();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// For an optional APK, the cursor skips the APK slot only when one
								// was queued, and the rest goes on. For a mandatory APK, declining
								// ends the app.
								if (bIsRecommendApk) {
									// the apk, when it is downloaded here, is the first download
									mCurrentDownload = bIsApkNeedUpgrade ? 1 : 0;
									startDownloadNext();
								} else {
									UmengCount.SC_Count(me,
											"SC_Launch_XMDDZ",
											"1030AlertDownloadWifiChose");
									UmengCount.SC_CountData(me,
											"1030AlertDownloadWifiChose");
									TalkDataSdk.sendTalkdataMessgae(0,
											"1030AlertDownloadWifiChose");

									exit();
								}

							}
						}).show();

	}

	private void showExitGameAlert() {
		if (isFinishing())
			return;

		new AlertDialog.Builder(this)
				.setTitle(R.string.str_tip).setMessage(R.string.str_exit_tip)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								UmengCount.SC_Count(me, "SC_Launch_XMDDZ",
										"1050showExitGameAlert");
								UmengCount.SC_CountData(me,
										"1050showExitGameAlert");
								TalkDataSdk.sendTalkdataMessgae(0,
										"1050showExitGameAlert");

								LogoXMActivity.this.exit();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both open the exit confirmation and are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			showExitGameAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * mbExiting is set first so pending error dialogs stop showing. Every slot is ended, and a
	 * one-second pause on the calling thread follows before Umeng is flushed and the process
	 * killed.
	 */
	public void exit() {
		mbExiting = true;
		for (int i = 0; i < mDownLoadAction.length; i++) {
			mDownLoadAction[i].endDownload();
		}

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (me != null) {
			MobclickAgent.flush(me);
			MobclickAgent.onKillProcess(me);
		}

		System.exit(0);
	}

	/**
	 * Finishes the stored instance and clears me. When ThirdXmSdk reports getImsiCard() == 1, it
	 * calls the billing SDK's exitApp before ending the process.
	 */
	public static void finishMe() {
		if (me != null && !me.isFinishing()) {
			Log.i("", "destroyAll 10");
			me.finish();
			me = null;
		}
		if (ThirdXmSdk.mThirdXmSdk.getImsiCard() == 1) {
			// exitApp runs only if the mobile SDK was initialised and not yet exited; setting
			// bExitMobile afterwards makes a second call skip it.
			if ((!Constant.bExitMobile) && Constant.bInitMobile) {
				Log.i("", "destroyAll 3");
				GameInterface.exitApp();
				Constant.bExitMobile = true;
			}
		}
		System.exit(0);
	}
}

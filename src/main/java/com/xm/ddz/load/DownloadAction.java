/*
 * Downloads an APK, a resource archive or a native library archive and drives what follows.
 * startDownload builds a ResDownloaderSub, a RemoteObject that resumes into a .tmp file; its
 * handleLoading callbacks feed status codes into handleMessage, which retries failed loads,
 * forwards statuses to the view's Handler, and on finish installs the APK or unzips the archive on
 * a worker thread. Type, URL and version must be set before startDownload, and resuming depends on
 * the version saved per type in DDZApplication.saveManager.
 */
package com.xm.ddz.load;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.xm.ddz.utils.RemoteObject;
import com.xm.ddz.utils.Utils;
import com.xm.ddz.utils.XZip;
import com.xm.ddz.xiaomi.mi.DDZApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DownloadAction {
	private static String TAG = "DownloadAction";
	
	/**
	 * Status codes passed to handleMessage and forwarded as Message.what to the view handler;
	 * handleMessage switches on the literal values 0 to 4, so these numbers must stay as they are.
	 */
	public static int DOWNLOAD_SATATUS_NULL = 0 ;
	public static int DOWNLOAD_SATATUS_LOADING = 1 ;
	public static int DOWNLOAD_SATATUS_UNZIPING = 2 ;
	public static int DOWNLOAD_SATATUS_FINISH = 3 ;
	public static int DOWNLOAD_SATATUS_ERR = 4 ;
	
	/**
	 * Download kinds; 0 means unset and makes startDownload refuse. The kind picks the temp file
	 * name, the saved-version key and the step run after the download.
	 */
	public static int DOWNLOAD_APK = 1 ;
	public static int DOWNLOAD_RES = 2 ;
	public static int DOWNLOAD_COCOS2DX_SO = 3 ;
	public static int DOWNLOAD_MAX = DownloadAction.DOWNLOAD_COCOS2DX_SO ;
	
	/**
	 * Consecutive errors allowed before ERR reaches the view; the counter is cleared on each
	 * LOADING status.
	 */
	private static final int MAX_RETRY = 10 ;
	
	private int mDownloadStatus = DOWNLOAD_SATATUS_NULL ;
	public Context mContext;
	private Handler mMessageHandler;
	private ResDownloaderSub mDownloadSub;
	private int mCurrentDownloadType = 0;
	private int mErrorRetry = 0;
	/**
	 * Compared with the version saved under DownloadingVer<type> to decide whether an existing
	 * .tmp file may be resumed; the downloader reads it in its constructor, so set it before
	 * startDownload.
	 */
	private int mCurrentDownloadVersion = 0;
	private String RES_DOWNLOAD_URL;
	
	private static String DOWNLOAD_TAG = "DownloadingVer";
	
	
	public void init(Context _context, Handler _msgHandler,int downloadtype)
	{
		mContext = _context;
		mMessageHandler = _msgHandler;
		mCurrentDownloadType = downloadtype;
		
	}
	
	/**
	 * URL and version are captured when the downloader is constructed, so both must be set first.
	 * mDownloadStatus becomes LOADING here and is otherwise changed only by endDownload.
	 */
	public boolean startDownload()
	{
		
		if ( (mCurrentDownloadType) == 0 ) {	
			
			Log.d(TAG, "set mCurrentDownloadType first!");
			return false;
		}
		
		Log.d(TAG, "mCurrentDownloadType="+mCurrentDownloadType);
		Log.d(TAG, "url="+RES_DOWNLOAD_URL);
		
		 mDownloadStatus = DOWNLOAD_SATATUS_LOADING ;
		 
		 mDownloadSub = new ResDownloaderSub(
				UpgradeUtils.getDownloadTempName(mCurrentDownloadType),
				RES_DOWNLOAD_URL
				);
		 mDownloadSub.tryToLoad();
		 
		 return true;
		
	}
	
	/**
	 * Cancels and drops the downloader; with no downloader the status is left unchanged, and the
	 * result is true in both cases.
	 */
	public boolean endDownload()
	{
		if ( mDownloadSub!= null )
		{
			mDownloadSub.cancelLoading();
			mDownloadSub = null;
			mDownloadStatus = DOWNLOAD_SATATUS_NULL;
		}
		return true;
	}
	
	public int getLoadedBytes() {
		
		if ( mDownloadSub== null )
		{
			return 0;
		}		
		// Narrowed to int, so byte counts above Integer.MAX_VALUE wrap.
		return (int) mDownloadSub.getLoadedBytes();
	}
	
	public int getTotalBytes() {
		if ( mDownloadSub== null )
		{
			return 0;
		}
		return (int) mDownloadSub.getTotalBytes();
	}
	
	public int getDownloadStatus() {
		return   mDownloadStatus;
	}	
	
	/**
	 * Receives statuses from ResDownloaderSub.handleLoading and decides what the view gets to see.
	 */
	public void handleMessage(int msg) {
		
		Log.d(TAG, "handleMessage "+msg);
		// 处理下载状态
		switch (msg) {
		
		case 4: { // DOWNLOAD_SATATUS_ERR

			// Post-increment: a retry happens while the count before this error is 0 to 9, giving
			// 10 retries, and the 11th consecutive error sends ERR. Each retry sleeps 5 s on the
			// calling thread, then rebuilds the downloader, which resumes from the .tmp file.
			if ( mErrorRetry++ < MAX_RETRY  )
			{
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				endDownload();
				startDownload() ;
			}else{
				notifyMessage2View(DOWNLOAD_SATATUS_ERR ) ;
			}			
			
			
		}
			break;
			
		case 0: { // DOWNLOAD_SATATUS_NULL
			
			// NULL, sent on Prepare, is hidden while a retry is under way (mErrorRetry above 0),
			// so the view does not see a reset in the middle of a download.
			if ( mErrorRetry <= 0 )
			{
				notifyMessage2View(DOWNLOAD_SATATUS_NULL ) ;
			}
			
		}
			break;
		case 1: { // DOWNLOAD_SATATUS_LOADING

			// Any progress clears the error count, so MAX_RETRY limits consecutive failures only.
			mErrorRetry = 0;
			notifyMessage2View(DOWNLOAD_SATATUS_LOADING ) ;
			
		}
			break;
		case 3: { // DOWNLOAD_SATATUS_FINISH

			
				
			if (mCurrentDownloadType == DOWNLOAD_APK)
			{
				try {
					// A chmod failure is only logged, and the install is still attempted.
					UpgradeUtils.chmod ( mDownloadSub.getLocalFile() );
				} catch (IOException e) {
					Log.d(TAG, e.toString());
				}
				Utils.installApk(mDownloadSub.getLocalFile() ,mContext);
				notifyMessage2View(DOWNLOAD_SATATUS_FINISH ) ;
			}else if ( mCurrentDownloadType == DOWNLOAD_RES ) {
				
				// Unzipping runs on a new thread; the view gets UNZIPING and then FINISH, and
				// FINISH is sent even if the unzip threw.
				Thread mythread = new Thread(new Runnable() {					
					@Override
					public void run() {
						
						if ( mDownloadSub != null )
						{
							String sLocalFile = mDownloadSub.getLocalFile();
							try {
								notifyMessage2View(DOWNLOAD_SATATUS_UNZIPING ) ;
								XZip.UnZipFolder( mDownloadSub.getLocalFile() , UpgradeUtils.getDownloadResRoot() );
							} catch (Exception e) {
								Log.d(TAG, e.toString());
							}
							
							
							// The file list is saved and the archive deleted whatever the unzip
							// outcome was.
							UpgradeUtils.saveFileList();
							UpgradeUtils.rmFile( sLocalFile );						
							notifyMessage2View(DOWNLOAD_SATATUS_FINISH ) ;
						}
						
					}
				});
				
				mythread.start();
				
			}else{ // DOWNLOAD_COCOS2DX_SO
				Thread mythread = new Thread(new Runnable() {					
					@Override
					public void run() {
						
						if ( mDownloadSub != null )
						{
							String sLocalFile = mDownloadSub.getLocalFile();
							
							try {
								notifyMessage2View(DOWNLOAD_SATATUS_UNZIPING ) ;
								XZip.UnZipFolder( mDownloadSub.getLocalFile() ,UpgradeUtils.getDdzLibRoot() );
							} catch (Exception e) {
								Log.d(TAG, e.toString());
							}
							
							// FINISH only when makeLibFile succeeds; otherwise ERR goes straight
							// to the view, skipping the retry path in handleMessage.
							if ( UpgradeUtils.makeLibFile( UpgradeUtils.getDdzLibPath() ) == true)
							{
								UpgradeUtils.resetDlLibVersion();
								notifyMessage2View(DOWNLOAD_SATATUS_FINISH ) ;
							}else{
								notifyMessage2View(DOWNLOAD_SATATUS_ERR ) ;
							}
							
							// The archive is removed whether or not the library file was made.
							UpgradeUtils.rmFile( sLocalFile );
						}
						
						
					}
				});
				
				mythread.start();
			}
			
			
		}
			break;
		default: {

		}
			break;
		}

	}
	
	/**
	 * Sends the status as Message.what with both args 0; with no handler the status is dropped.
	 */
	private void notifyMessage2View(int msg) {
		if (mMessageHandler!=null){
			mMessageHandler.sendMessage(mMessageHandler.obtainMessage(msg, 0, 0));
		}

	}
	

	public void setDownloadType(int _type)
	{
		mCurrentDownloadType = _type;
	}
	public void setDownloadVersion(int _ver)
	{
		mCurrentDownloadVersion = _ver;
	}
	
	public void setDownloadUrl(String _url)
	{
		RES_DOWNLOAD_URL = _url;
	}
	public String getDownloadUrl()
	{
		return RES_DOWNLOAD_URL;
	}
	public int getCurrentDownloadType() {
		return mCurrentDownloadType;
	}
		
	/**
	 * Resumable downloader that writes to <localPath>.tmp and renames it to localPath when the
	 * load succeeds.
	 */
	private class ResDownloaderSub extends RemoteObject {
		
		private long mLastSendMessageTime;
		private RandomAccessFile mTempRAF;
		private String mLocalPath;

		public ResDownloaderSub(String localPath, String url) {
			this.mLocalPath = localPath;
			// Must run before tellStartPosition: it yields the resume offset, or 0 after
			// discarding a stale temp file.
			long lastLength = initDownloadedLength();
			Log.d(TAG, "lastLength="+lastLength);
			
			setRemoteAddress(url);// 设置地址
			tellAllowCompress(false);
			tellTimeForRead(3000);
			tellTimeForConnection(3000);
			setTimeForNoDataWait(10000);//10秒内将没有数据收到，将会中断重连
			tellStartPosition(lastLength);//开始下载的起始位置
		}	
		
		private String getTemp() {
			return mLocalPath + ".tmp";
		}

		public String getLocalFile() {
			return mLocalPath;
		}
		
		private void saveVersion()
		{
			
			String tag_and_type = DOWNLOAD_TAG + Integer.toString(mCurrentDownloadType);
			DDZApplication.saveManager.updateData(tag_and_type, mCurrentDownloadVersion );
			DDZApplication.saveManager.writeDataToFile();
			
		}

		/**
		 * Example: saved version 5 and current 5 with a 1200-byte .tmp resumes at 1200; current 6
		 * deletes the .tmp, saves 6 and starts at 0. The saved default is 0, so a current version
		 * of 0 tries to resume when nothing was saved.
		 */
		private long initDownloadedLength() {
			
			long length = 0;
			String tag_and_type = DOWNLOAD_TAG +Integer.toString(mCurrentDownloadType);
			int last = DDZApplication.saveManager.getData(tag_and_type, 0 );	
			Log.d(TAG, "mCurrentDownloadVersion="+mCurrentDownloadVersion + " last="+last);
			if ( mCurrentDownloadVersion == last )
			{
				length = UpgradeUtils.getFileLength(getTemp());
			}else{
				UpgradeUtils.rmFile(getTemp());
				saveVersion();
			}
			return length;
		}
		
		@Override
		protected void handleLoading(RemoteObjectLoadingState state) {

			boolean isok = false;

			switch (state) {
			case Prepare: {

				DownloadAction.this.handleMessage(DOWNLOAD_SATATUS_NULL);
				try {
					// Mode "rw" keeps the bytes already in the file, so seeking to the start
					// position makes new data follow them.
					mTempRAF = new RandomAccessFile(getTemp(), "rw");

					if (getStartPosition() != 0) {
						try {
							mTempRAF.seek(getStartPosition());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			}
				break;

			case Loading: {
				if (mTempRAF != null) {

					// Writes the bytes currently held in the buffer at the file pointer, with
					// count narrowed to int.
					long count = getBufferAvailable();
					int offset = (int) getLoadedBytes();
					byte[] buf = getBuffer();
					try {
						mTempRAF.write(buf, 0, (int) count);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				long now = System.currentTimeMillis();
				// Progress is throttled to at most one LOADING per 500 ms; the first chunk always
				// sends, because mLastSendMessageTime starts at 0.
				if (now - mLastSendMessageTime > 500) {
					mLastSendMessageTime = now;
					DownloadAction.this.handleMessage(DOWNLOAD_SATATUS_LOADING);
				}
			}
				break;
			case Load_Stop:
				DownloadAction.this.handleMessage(DOWNLOAD_SATATUS_LOADING);
				if (mTempRAF != null) {

					try {
						// A file pointer that differs from the loaded byte count means the temp
						// file and the stream are out of step, so the load is cancelled.
						long offset = mTempRAF.getFilePointer();
						if (offset != getLoadedBytes()) {
							cancelLoading();
						}
					} catch (IOException e) {
						cancelLoading();
						e.printStackTrace();
					}

				}
				break;
			case Finish: {

				// FINISH needs no loading error; when getLoadResult is true and the temp file is
				// open, the rename result also decides it.
				if (!isErrorInLoading()) {
					isok = true;
				}

				if (isok == true && mTempRAF != null) {
					try {
						mTempRAF.close();

						File temp = new File(getTemp());
						if (getLoadResult()) {
							File localFile = new File(mLocalPath);
							isok = temp.renameTo(localFile);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}				
				
				if ( isok == true )
				{
					DownloadAction.this.handleMessage(DOWNLOAD_SATATUS_FINISH);
				}else{
					DownloadAction.this.handleMessage(DOWNLOAD_SATATUS_ERR);
				}
			}
				break;
			default:
				break;
			}// switch

		}// handleLoading

	}
}

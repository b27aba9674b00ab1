/*
 * Downloads either an APK or a resource archive with resume support, then installs the APK or
 * unpacks the archive. It also records a file list so later launches can check that the unpacked
 * resources are intact. All state is static: callers set the type and version, call startDownload,
 * then poll getDownloadStatus and the byte counters. Meanwhile ResDownloaderSub streams into a
 * temp file and posts messages to one shared Handler. On the finish message the handler installs
 * the APK or unzips the archive on a worker thread, after which saveFileList writes filedesc.txt.
 * isFileListComplete later rescans the folder and compares MD5s, and UnzipAssets fills the same
 * folder from entries under assets/ instead of a download.
 */
package com.xm.ddz.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.xm.ddz.third.ThirdSdk;
import com.xm.ddz.xiaomi.mi.DDZApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class ResDownloader {

	static String TAG = "ResDownloader";
	/**
	 * Must be set by init before any path or asset helper runs, since getStorageRoot and
	 * isFileExists dereference it.
	 */
	public static Context mContext;
	
	static ResDownloaderSub mDownloadSub;
	
	private static Handler mMessageHandler;
	
	private static int DOWNLOAD_SATATUS_NULL = 0; // 未下载 
	private static int DOWNLOAD_SATATUS_LOADING = 1; // 正在下载 
	static int DOWNLOAD_SATATUS_UNZIPING = 2; // 正在解压 
	static int DOWNLOAD_SATATUS_FINISH = 3; // 完成下载 
	static int DOWNLOAD_SATATUS_ERR = 4; // 下载出错 
	
	/**
	 * Written by the handler and by unzip worker threads; callers read it through
	 * getDownloadStatus.
	 */
	static int mDownloadStatus = DOWNLOAD_SATATUS_NULL;
	
	static int DOWNLOAD_APK = 1;
	private static int DOWNLOAD_RES = 2;
	
	/**
	 * Zero means unset and makes startDownload refuse to start; the value also forms part of the
	 * saved version key.
	 */
	static int mCurrentDownloadType = 0;

	/**
	 * Compared with the version saved under DownloadingVer plus the type to decide whether an
	 * existing temp file can be resumed.
	 */
	private static int mCurrentDownloadVersion = 0;
	private static String DOWNLOAD_TAG = "DownloadingVer";
	
	private static String RES_DOWNLOAD_URL = "http://download1.example/game_resources.zip";
	private static String RES_SAVE_NAME = "/ximi.tmp";
	private static String RES_DIR = "/ximi_res";
	/**
	 * Directories with this name are skipped by refreshFileList at any depth, so their contents
	 * never enter the checked file list.
	 */
	private static String CFG_DIR_NAME = "cfg";//cfg文件夹 不能动态更新
	
	public static void init(Context cxt){
		mContext = cxt;
	}

	public static boolean checkResValid(){
		boolean flag = false;
		if(isFileExists("FullResource")){ // 当 assets下存在此文件时 表示全资源包
			flag = true; // 总是有效
		}else if(isFileListComplete()){
			flag = true;
		}
		return flag;
	}
	
	public static boolean checkSdcardResValid(){
		return isFileListComplete();
	}
	
	
	public static boolean startDownload(String url){
		boolean bSuccessed = false;
		// setDownloadType and setDownloadVersion must be called first, because the
		// ResDownloaderSub constructor reads both to compute the resume offset.
		if(mCurrentDownloadType == 0){
			Log.d(TAG, "set mCurrentDownloadType first!");
		}else{
			Log.d(TAG, "mCurrentDownloadType=" + mCurrentDownloadType);
			Log.d(TAG, "url="+url);
			bSuccessed = true;
			RES_DOWNLOAD_URL = url;

			// 开始下载
			mDownloadStatus = DOWNLOAD_SATATUS_LOADING;
			mDownloadSub = new ResDownloaderSub(getDownloadResName(), RES_DOWNLOAD_URL);
			mDownloadSub.tryToLoad();
			
			Log.i(TAG, "getMessageHandler() = "+getMessageHandler());
			// The shared Handler is created lazily here, so the thread of the first startDownload
			// call decides which Looper receives progress and finish messages.
			mDownloadSub.setMessageHandler(getMessageHandler());
		}
		
		return bSuccessed;
	}
	
	public static boolean endDownload(){
		if(mDownloadSub != null){
			mDownloadSub.cancelLoading();
			mDownloadSub = null;
			// Status returns to 0 so pollers see no active download; when nothing was started, the
			// call only returns true.
			mDownloadStatus = DOWNLOAD_SATATUS_NULL;
		}
		return true;
	}
	
	public static int getLoadedBytes(){
		// The long counter is cast to int, so sizes above 2^31-1 bytes do not fit.
		return mDownloadSub == null ? 0 : (int)mDownloadSub.getLoadedBytes();
	}
	public static int getTotalBytes(){
		return mDownloadSub == null ? 0 : (int)mDownloadSub.getTotalBytes();
	}
	
	public static int getDownloadStatus(){
		return mDownloadStatus;
	}
	
	public static String getDownloadResRoot(){
		String strRet = "";
		
			String channel_id = ThirdSdk.getChannelId();
			// Example: channel "" or "0" gives root + "/ximi_res", while channel "12" gives root +
			// "/ximi_res12", so each channel gets its own folder.
			if (channel_id.length() == 0) {
				strRet = getStorageRoot() + RES_DIR;
			} else {
				if(channel_id.equals("0")){
					strRet = getStorageRoot() + RES_DIR;
				}else{
					strRet = getStorageRoot() + RES_DIR + channel_id;
				}
			}
		
		return strRet;
	}
	
	public static String getDownloadResName(){
		String channel_id = ThirdSdk.getChannelId();
		// Same channel rule as the folder: channel "12" saves to root + "/ximi.tmp12", with
		// partial data kept in root + "/ximi.tmp12.tmp".
		if (channel_id.length() == 0) {
			return getStorageRoot() + RES_SAVE_NAME;
		} else {
			if(channel_id.equals("0")){
				return getStorageRoot() + RES_SAVE_NAME;
			}else{
				return getStorageRoot() + RES_SAVE_NAME + channel_id;
			}
		}
	}
	
	private static Handler getMessageHandler(){
		if(mMessageHandler == null){
			// new Handler() binds to the calling thread's Looper; Android throws if that thread
			// has none.
			mMessageHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					Log.d(TAG, "hanlde msg " + msg.what);
					switch(msg.what){
					// Posted from the Finish state; arg1 is 1 only when the temp file was renamed
					// to its final name.
					case 2: // 完成

						if(1 == msg.arg1){
							mDownloadStatus = DOWNLOAD_SATATUS_UNZIPING;
							// 解压
							if(mCurrentDownloadType == DOWNLOAD_APK){
								try {
									// Mode 644 gives the owner read/write and everyone else read
									// access to the downloaded file.
									chmod(mDownloadSub.getLocalFile());
								} catch (IOException e) {
									Log.d(TAG, e.toString());
								}
								Utils.installApk(mDownloadSub.getLocalFile(), mContext);
								mDownloadStatus = DOWNLOAD_SATATUS_FINISH;// 完成下载了
							}else{
								// Unzipping runs off the handler thread; status stays UNZIPING
								// until the worker sets FINISH or ERR.
								Thread newThread = new Thread(new Runnable() {
									@Override
									public void run() {
										try{
											XZip.UnZipFolder(mDownloadSub.getLocalFile(), getDownloadResRoot());
										}catch(Exception e){
											Log.d(TAG, e.toString());
											mDownloadStatus = DOWNLOAD_SATATUS_ERR;
											return;
										}
										// 解压完后，要保存此次下载的所有文件信息-方便做校验
										ResDownloader.saveFileList();
										// Set only after the list is written, so a poller that
										// sees FINISH can already validate the folder.
										mDownloadStatus = DOWNLOAD_SATATUS_FINISH;
										return;
									}
								});
								newThread.start();

							}
							
							
						}else{
							// arg1 of 0 means either the load failed or the rename did.
							mDownloadStatus = DOWNLOAD_SATATUS_ERR;
						}
						break;
					default:
						break;
					}
				}
			};
		}
		
		
		return mMessageHandler;
	}
	
	static void chmod(String filename) throws IOException{
		String[] cmd = {"chmod", "644", filename};
		Runtime runtime = Runtime.getRuntime();
		runtime.exec(cmd);
	}
	
	// assets 目录下是否存在对应文件
	private static boolean isFileExists(String strFileName){
		boolean flag = false;
		try{
			// Opening and closing the asset is only a probe; any exception, including a missing
			// file, yields false.
			mContext.getResources().getAssets().open(strFileName).close();
			flag = true;
		}catch(Exception e){
		}
		return flag;
	}
	
	// 把资源目录下的文件列表写入 filedesc.txt，用于之后校验
	public static boolean saveFileList(){
		boolean flag = false;
		
		// 收集资源目录下所有文件的路径
		ArrayList<String> filelist = new ArrayList<String>();
		// Paths are absolute, so both the list and its hash depend on the current storage root and
		// channel.
		refreshFileList(filelist, ResDownloader.getDownloadResRoot());

		String writeFileName = ResDownloader.getDownloadResRoot() + "/filedesc.txt";
		// 把文件里自己删除
		for (int i = 0; i < filelist.size(); i++) {
			// Dropping filedesc.txt's own path keeps the saved list identical to a later rescan,
			// whether or not the file existed yet.
			if (filelist.get(i).compareTo(writeFileName) == 0) {
				filelist.remove(i);
				break;
			}
		}
		
		File writeFile = new File(writeFileName);
		try {
			writeFile.createNewFile();
			FileWriter fw = new FileWriter(writeFile);
			// Writes ArrayList.toString(), e.g. "[/r/a.png, /r/b.png]"; isFileListComplete hashes
			// the same string form, and both sides use the platform default charset.
			fw.write(filelist.toString());
			fw.close();
			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	// 校验文件列表是否完整
	private static boolean isFileListComplete(){
		boolean flag = false;
		
		String writeFileName = ResDownloader.getDownloadResRoot() + "/filedesc.txt";
		File savedFile = new File(writeFileName);
		// Without a saved list the folder is treated as incomplete.
		if(savedFile.exists() == false){
			return false;
		}
		
		ArrayList<String> filelist = new ArrayList<String>();
		refreshFileList(filelist, ResDownloader.getDownloadResRoot());
		// 把文件里自己删除
		for (int i = 0; i < filelist.size(); i++) {
			if (filelist.get(i).compareTo(writeFileName) == 0) {
				filelist.remove(i);
				break;
			}
		}
		
		String fileString = filelist.toString();
		String fileMD5 = getStringMD5(fileString);
		String savedFileMD5 = getFileMD5(savedFile);
		
		// A null from getFileMD5 makes equals false; both hex strings drop leading zeros the same
		// way through BigInteger.
		if(fileMD5.equals(savedFileMD5)){
			flag = true;
		}
		
		return flag;
	}
	
	
	// 递归收集目录下所有文件的绝对路径（跳过cfg文件夹）
	private static void refreshFileList(ArrayList<String> filelist, String strPath) {   
        File dir = new File(strPath);   
        File[] files = dir.listFiles();   
          
        // listFiles returns null for a missing or unreadable directory, and the list is then left
        // unchanged.
        if (files == null){  
            return ;
        }            
        for (int i = 0; i < files.length; i++) { 
            if (files[i].isDirectory()) { // 判断是文件还是文件夹   
            	if(files[i].getName().compareTo(CFG_DIR_NAME) == 0){
            		continue;
            	}
                refreshFileList(filelist, files[i].getAbsolutePath());
            } else {   
                filelist.add(files[i].getAbsolutePath()); // 获取文件绝对路径   
            }            
        } // for      
    }    
	
    private static String getFileMD5(File file) {   
        // Returns null for directories or missing paths; otherwise the file is read in 1024-byte
        // chunks.
        if (!file.isFile()) {   
            return null;   
        }   
        MessageDigest digest = null;   
        FileInputStream in = null;   
        byte buffer[] = new byte[1024];   
        int len;   
        try {   
            digest = MessageDigest.getInstance("MD5");   
            in = new FileInputStream(file);   
            while ((len = in.read(buffer, 0, 1024)) != -1) {   
                digest.update(buffer, 0, len);   
            }   
            in.close();   
        } catch (Exception e) {   
            e.printStackTrace();   
            return null;   
        }   
        // Signum 1 keeps the digest non-negative; toString(16) omits leading zeros, so the hex can
        // be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());   
        return bigInt.toString(16);   
    }
    
	private static String getStringMD5(String str) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return bigInt.toString(16);
	}
	
	private static String getStorageRoot(){
		String strRoot;
		// Channel "2500", or Utils.isPhone() returning 0, always uses the app's internal files
		// directory; other cases prefer external storage.
		if (ThirdSdk.getChannelId().equals("2500") || (Utils.isPhone() == 0)) {
			strRoot = mContext.getFilesDir().getAbsolutePath();
		}else{
			// 判断sdcard是否存在
			File sdDir = null;
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			}
			// sd卡可写时使用外部存储，否则使用内部存储
			if (sdDir != null && sdDir.canWrite()) {
				strRoot = sdDir.getAbsolutePath();
			} else {
				strRoot = mContext.getFilesDir().getAbsolutePath();
			}
		}
		Log.d(TAG, strRoot);
		return strRoot;
		
	}
	
	private static long getFileLength(String file_path){
		File file = new File(file_path);
		// Returns zero for missing paths or directories, which makes a resume start from byte 0.
		return (file.exists() && file.isFile() ? file.length() : 0);
	}
	
	private static void rmFile(String file_path){
		File file = new File(file_path);
		if(file.exists() && file.isFile()){
			file.delete();
		}
	}
	

	/**
	 * Adapts RemoteObject by writing each buffered chunk into a temp file at the resume offset and
	 * renaming it on success. Progress goes to the Handler as what 0 (prepare), 1 (progress) and 2
	 * (finish).
	 */
	static class ResDownloaderSub extends RemoteObject{
		
		private RandomAccessFile mTempRAF;
		private String mLocalPath;
		
		private long mLastSendMessageTime;
		private Handler mMessageHandler;

		public void setMessageHandler(Handler msg_handle){
			mMessageHandler = msg_handle;
		}
		
		private void notifyMessage(int what, int arg1, int arg2){
			if(mMessageHandler != null){
				mMessageHandler.sendMessage(
						mMessageHandler.obtainMessage(what, arg1, arg2));
			}
		}
		
		public ResDownloaderSub(String strFileName, String strUrl){
			
			mLocalPath = strFileName;
			
			// Must run before tellStartPosition so the start offset matches the bytes kept on
			// disk.
			long lastLength = initDownloadedLength();
			Log.d(TAG, "lastLength="+lastLength);
			
			// 设置远程文件地址
			setRemoteAddress(strUrl);
			
			// 设置不允许服务器压缩
			tellAllowCompress(false);
			
			// 设置读取超时时间
			tellTimeForRead(3000);
			
			// 设置连接超时时间
			tellTimeForConnection(3000);
			
			// 设置开始下载位置
			tellStartPosition(lastLength);
		}
		
		// 获取未完成下载的文件路径
		private String getTemp(){
			return mLocalPath + ".tmp";
		}
		
		public String getLocalFile(){
			return mLocalPath;
		}

		private void saveVersion(){
			// For example, type 2 gives the key "DownloadingVer2", so APK and resource downloads
			// track their versions separately.
			String key_ver = DOWNLOAD_TAG + Integer.toString(mCurrentDownloadType);
			DDZApplication.saveManager.updateData(key_ver, mCurrentDownloadVersion);
			DDZApplication.saveManager.writeDataToFile();
		}

		private long initDownloadedLength(){
			long lastLength = 0;
			String key_ver = DOWNLOAD_TAG + Integer.toString(mCurrentDownloadType);
			int last_ver = DDZApplication.saveManager.getData(key_ver, 0);
			
			Log.d(TAG, "mCurrentDownloadVersion=" + mCurrentDownloadVersion
					+ " last=" + last_ver);
			
			// 同一版本 继续
			if(mCurrentDownloadVersion == last_ver){
				lastLength = getFileLength(getTemp());
			}else{// 不同版本重新下载
				rmFile(getTemp());
				// 存储版本信息
				saveVersion();
			}
			
			return lastLength;
		}

		@Override
		protected void handleLoading(RemoteObjectLoadingState state) {
			switch(state){
			case Prepare: // 准备
				notifyMessage(0, 0, 0);
				
				try {
					// Mode "rw" creates the temp file if missing; seeking to the start position
					// makes new data follow the bytes already on disk.
					mTempRAF = new RandomAccessFile(getTemp(), "rw");
					if(getStartPosition() != 0){
						try {
							mTempRAF.seek(getStartPosition());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case Loading: // 加载中，把缓冲区数据写入临时文件
				if(mTempRAF != null){
					long count = getBufferAvailable();
					int loaded_bytes = (int)getLoadedBytes();
					
					byte[] buff = getBuffer();
					
					try {
						mTempRAF.write(buff, 0, (int)count);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			{ // 间隔一个时间段再发送一次updating 类似定时器
				long now = System.currentTimeMillis();
				// mLastSendMessageTime starts at 0, so the first chunk reports at once and later
				// ones at most every 500 ms.
				if(now - mLastSendMessageTime > 500){
					mLastSendMessageTime = now;
					notifyMessage(1, 0, 0);
				}
			}
				
				break;
			case Load_Stop:
				notifyMessage(1, 0, 0); // 停止前再发一次
				
				if(mTempRAF != null){
					try {
						// When the temp file's length differs from the loader's byte count, the
						// load is cancelled rather than left disagreeing with the counter.
						if(mTempRAF.getFilePointer() != getLoadedBytes()){
							cancelLoading();
						}
					} catch (IOException e) {
						cancelLoading();
						e.printStackTrace();
					}
				}
				
				
				break;
			case Finish: // 完成
				
				boolean fileok = false;
				
				if(mTempRAF != null){
					try {
						mTempRAF.close();
						
						File tmp = new File(getTemp());
						// A failed load discards the temp file, so the next attempt starts from
						// zero.
						if(getLoadResult() == false){
							tmp.delete();
						}else{
							File target = new File(mLocalPath);
							fileok = tmp.renameTo(target);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// fileok stays false if the temp file was never opened, closing failed, or the
				// rename failed.
				notifyMessage(2, (fileok==true)?1:0, 0);
				break;
			default:
				break;
			}
		}
	}

	public static void setDownloadType(int type){
		// Call before startDownload: 1 takes the install path, and any other non-zero value takes
		// the unzip path.
		mCurrentDownloadType = type;
	}
	
	public static void setDownloadVersion(int ver){
		// Must also precede startDownload, since the constructor compares it with the saved
		// version.
		mCurrentDownloadVersion = ver;
	}

	
	//删除folderPath文件夹
	public static void delFolder(String folderPath) {
	     try {
	    	 delAllFile(folderPath); //删除完里面所有内容
	         java.io.File myFilePath = new java.io.File(folderPath);
	         myFilePath.delete(); //删除空文件夹
	     } catch (Exception e) {
	       e.printStackTrace(); 
	     }
	}
	
	//删除指定文件夹下所有文件
	public static boolean delAllFile(String path) {
	   boolean flag = false;
	   File file = new File(path);
	   if (!file.exists()) {
	     return flag;
	   }
	   if (!file.isDirectory()) {
	     return flag;
	   }
	   String[] tempList = file.list();
	   File temp = null;
	   for (int i = 0; i < tempList.length; i++) {
	      if (path.endsWith(File.separator)) {
	         temp = new File(path + tempList[i]);
	      } else {
	          temp = new File(path + File.separator + tempList[i]);
	      }
	      if (temp.isFile()) {
	        temp.delete();
	      }
	      if (temp.isDirectory()) {
	        delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件
	        delFolder(path+"/"+ tempList[i]);//再删除空文件夹
	        // The method returns true only when at least one subdirectory was removed; plain files
	        // are deleted without changing the result.
	        flag = true;
	      }
	   }
	   return flag;
	}
	
	//文件夹移动
	static void mvFolder(String src, String Dest) throws IOException{
		// Removing the destination first makes mv rename src to Dest instead of moving src inside
		// an existing folder.
		delFolder(Dest);
		
		String cmd = "mv " + src + " " + Dest;
		Runtime runtime = Runtime.getRuntime();
		try {
			// waitFor blocks until mv exits; its exit code is not checked.
			runtime.exec(cmd).waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean UnzipAssets(){
		mDownloadStatus = DOWNLOAD_SATATUS_UNZIPING;
		Thread newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Log.d("cocos unzip", "start unzip");
					String[] filter = {"assets/"};
					
					// Extracts only entries under "assets/" from the archive at Utils.getAppPath()
					// into the storage root, leaving them in root + "/assets".
					XZip.UnZipFolder(Utils.getAppPath(), filter, getStorageRoot());
					
					Log.d("cocos unzip", "unzip success");

					mvFolder(getStorageRoot() + "/" + "assets", getDownloadResRoot());
					
				}catch(Exception e){
					Log.d(TAG, e.toString());
					mDownloadStatus = DOWNLOAD_SATATUS_ERR;
					return;
				}
				try {
					// Waits two seconds after the move before scanning the folder.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d("cocos unzip", "move success");
				// 解压完后，要保存此次下载的所有文件信息-方便做校验
				ResDownloader.saveFileList();
				Log.d("cocos unzip", "save success");
				mDownloadStatus = DOWNLOAD_SATATUS_FINISH;
				return;
			}
		});
		
		// Priority 1 equals Thread.MIN_PRIORITY.
		newThread.setPriority(1);
		newThread.start();
		
		// Returns true at once; completion or failure is reported only through mDownloadStatus.
		return true;
	}
	
}

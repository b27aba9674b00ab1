/*
 * Manages versioned game resources and a native library, choosing between copies bundled in the
 * APK assets and copies unpacked or downloaded onto device storage. init starts a low-priority
 * background thread that reads the persisted library load status and the bundled and downloaded
 * library versions, then the bundled and downloaded resource versions. If the assets are newer and
 * contain a FullResource marker, the thread extracts assets into the download root, then runs
 * ConnectCfg.initCfg and signals the registered callback. An extracted tree counts as complete
 * only while an MD5 of a fresh file listing matches the MD5 of the listing saved in filedesc.txt.
 * All state is static and shared, and mContext must be set by init before any path helper runs.
 */
package com.xm.ddz.load;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.xm.ddz.third.ThirdSdk;
import com.xm.ddz.utils.Utils;
import com.xm.ddz.utils.XZip;
import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class UpgradeUtils {
	
	private static String TAG="UpgradeManager";
	public static Context mContext=null;
	
	/**
	 * Used by getDownloadTempName, e.g. storage root + "/ximi.tmp" + channel id + "_" + type.
	 */
	private static String RES_SAVE_NAME="/ximi.tmp";
	private static String RES_DIR="/ximi_res";
	private static int mAssetsResVer;
	private static int mDlResVer;
	private static boolean mIsResVerInitFinish;
	/**
	 * Volatile because the background thread in init writes it while other threads poll it.
	 */
	private static volatile boolean mIsResInitFinish;

	/**
	 * Directories with this name are skipped by refreshFileList, so their files never enter the
	 * filedesc.txt listing.
	 */
	private static String CFG_DIR_NAME = "cfg"; 
	private static ResourceInitCallBack initFinishCb;

	
	private static String RES_VERSION_FILE = "data/ResVersion.xml"; 
	private static String RES_VERSION_TAG = "ResVersion";
	
	private static String CFG_DDZ_LIB_NAME = "ddz.so";
	
	private static String LIB_VERSION_FILE = "LibVersion.xml";
	private static String LIB_VERSION_TAG = "Version";
	
	/**
	 * Key under which DDZApplication.saveManager persists one of the SO_STATUS_* values.
	 */
	private static String LIB_DL_LOAD_STATUS_TAG = "LIB_DL_LOAD_STATUS_TAG";
	private static int mDlLibFileLoadStatus;
	
	private static String LIB_MD5_TAG = "MD5";
	
	public static int SO_STATUS_LOAD_FAIL = -1;
	public static int SO_STATUS_NULL = 0;
	public static int SO_STATUS_LOAD_START = 1;
	public static int SO_STATUS_LOAD_SUCC = 2;
	
	private static int mApkLibVer;
	private static int mDlLibVer;
	
	public static boolean ismIsResInitFinish() {
		return mIsResInitFinish;
	}

	//初始化信息，并解压出资源 
	public static void init(Context context){
		mContext = context; 
		// Cleared first so isResInitFinish reports false until the background thread ends.
		mIsResInitFinish = false;
		final Thread lport_thread = new Thread( new Runnable() {
			@Override
			public void run() {
				try{
					Log.d(TAG, "read version"); 
					initDlLibFileLoadStatus();
					mApkLibVer = getApkLibVersion();
					mDlLibVer = getDlLibVersion(); 
					// Set once the library versions are known, before any resource extraction, so
					// library loading can proceed while resources are still being unpacked.
					mIsResVerInitFinish = true;
					//检查版本是否更新，是否重新解压
					mDlResVer = getDlResVersion();
					mAssetsResVer = getAssetsResVersion();
					// Example: assets version 12 against downloaded 10, or 0 when the listing
					// check fails, triggers extraction; equal versions leave storage untouched.
					if(mAssetsResVer > mDlResVer && isFileExistsInAssets("FullResource")){//版本不同需要重新释放资源
						boolean copy_full = mContext.getResources().getBoolean(R.bool.local_full_res);
						if(copy_full){
							//全拷贝
							UnzipAssets();
						}else{
							// The config-only path wipes the old download root first, so only cfg
							// and ResVersion.xml remain afterwards.
							delFolder(getDownloadResRoot());
							UnzipAssetsCfgOnly();
						}
					}
					ConnectCfg.initCfg();

					mIsResInitFinish = true;

					if(initFinishCb != null){
						initFinishCb.initFinish();
					}

				} catch (Exception e) {
					Log.d(TAG,e.toString());
					// Completion is flagged and the callback fired on any Exception too, so
					// waiting callers are released even when extraction fails.
					mIsResInitFinish = true;
					if(initFinishCb != null){
						initFinishCb.initFinish();
					}
				}
			}
			});
		lport_thread.setPriority( Thread.MIN_PRIORITY );
		lport_thread.start();
	}
	
	/**
	 * The callback is checked once at the end of the init thread, so one registered after that
	 * point is never called.
	 */
	static public void setResInitFinishCb(ResourceInitCallBack cb){
		initFinishCb = cb;
	}
	
	public static boolean checkResValid(){
		return false;
	}

	public static boolean checkSdcardResValid(){

		return isFileListComplete();
	}
	
	/**
	 * Returns 0 unless the download root matches its saved listing, which forces re-extraction
	 * whenever the bundled version is above 0.
	 */
	public static int getDlResVersion() {
		int ver = 0;
		if(isFileListComplete()){
			try {
				ver = UpgradeUtils.getIntFromXml(getDownloadResRoot()+ "/" + RES_VERSION_FILE , RES_VERSION_TAG);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ver;
	}
	
	/**
	 * Returns 0 when the asset is missing or its value is not an integer.
	 */
	public static  int getAssetsResVersion(){
		int ver = 0;
		InputStream is = null;
		try {
			is = getFileInAssets(RES_VERSION_FILE);
			if(is != null){				
				ver = Integer.valueOf(getStringFromXml(is,RES_VERSION_TAG));	
				is.close();
			}
		} catch (Exception e) {
			Log.d(TAG,e.toString());
		}
		return ver;
	}
	
	/**
	 * Throws when the file is missing or the value is not an integer, including the empty string
	 * returned when the tag is absent.
	 */
	public static int getIntFromXml(String file_name,String tag) throws Exception{
		int version = 0;
		InputStream xml = new FileInputStream (new File(file_name));
		if(xml != null)
		{
			version = Integer.valueOf(getStringFromXml(xml,tag));
			
			xml.close();
		}
		return version;
	}
	
	/**
	 * Unlike getIntFromXml, a missing file yields an empty string instead of an exception.
	 */
	public static String getStringFromXml(String file_name, String tag)
			throws Exception {
		String val = "";
		Log.i("", "file_name = " + file_name);
		File file = new File(file_name);
		if (!file.exists()) {
			
		} else {
			InputStream xml = new FileInputStream(new File(file_name));
			if (xml != null) {
				val = getStringFromXml(xml, tag);

				xml.close();
			}
		}
		return val;
	}
	
	/**
	 * Returns the first attribute of the last element named tag; later matches overwrite earlier
	 * ones, e.g. <ResVersion v="12"/> gives "12".
	 */
	public static String getStringFromXml(InputStream xml,String tag) throws Exception{
		String val = "";
		XmlPullParser pullParser = Xml.newPullParser();               //由android.util.Xml创建一个XmlPullParser实例    
		pullParser.setInput(xml,"UTF-8");                 //设置输入流 并指明编码方式      
		int event = pullParser.getEventType();  
		
		while (event != XmlPullParser.END_DOCUMENT) { 
			
			switch (event) {  
				case XmlPullParser.START_DOCUMENT:  
            			break;  
				case XmlPullParser.START_TAG:  
					if(tag.equals(pullParser.getName())){  
						val = pullParser.getAttributeValue(0);
					}  
					break;  
				case XmlPullParser.END_TAG:  
					break;  
			}  
		  event = pullParser.next();        //进入下一个元素并触发相应事件  
		}
		
		return val;
	}
	
	private static void initDlLibFileLoadStatus()
	{
		// Defaults to 0, which equals SO_STATUS_NULL, when nothing has been stored.
		mDlLibFileLoadStatus = DDZApplication.saveManager.getData(LIB_DL_LOAD_STATUS_TAG, 0);		
	}
	
	public static void setDlLibFileLoadStatus_Start()
	{
		// Each status setter writes to file immediately, so the value survives the process ending
		// before the next launch.
		DDZApplication.saveManager.updateData(LIB_DL_LOAD_STATUS_TAG,SO_STATUS_LOAD_START);
		DDZApplication.saveManager.writeDataToFile();
	}
	
	public static void setDlLibFileLoadStatus_Succ()
	{
		DDZApplication.saveManager.updateData(LIB_DL_LOAD_STATUS_TAG,SO_STATUS_LOAD_SUCC);
		DDZApplication.saveManager.writeDataToFile();
	}
	
	public static void setDlLibFileLoadStatus_Fail()
	{
		DDZApplication.saveManager.updateData(LIB_DL_LOAD_STATUS_TAG,SO_STATUS_LOAD_FAIL);
		DDZApplication.saveManager.writeDataToFile();	
	}
	
	
	/**
	 * Picks the library version to use from the persisted status. FAIL and NULL fall back to the
	 * bundled version; a START still present here means the previous load never reached success,
	 * so the downloaded files are deleted and FAIL is persisted. Only SUCC allows the downloaded
	 * version, e.g. bundled 3 and downloaded 5 gives 5.
	 */
	public static int getLibVersion() {
		if (mDlLibFileLoadStatus == SO_STATUS_LOAD_FAIL)
		{
			mDlLibVer = -1;
			return mApkLibVer;
		}
		else if (mDlLibFileLoadStatus == SO_STATUS_NULL)
		{
			mDlLibVer = 0;
			return mApkLibVer;
		}
		else if (mDlLibFileLoadStatus == SO_STATUS_LOAD_START)
		{
			rmFile(getDdzLibPath()); 
			rmFile(getDdzLibVersionPath());
			
			mDlLibVer = -1;
			setDlLibFileLoadStatus_Fail();
			
			return mApkLibVer;
		}
		else
			return Math.max(mApkLibVer, mDlLibVer);
		
	}

	public static boolean isLoadLibInAssets(){
		// Ties favour the bundled library.
		return mApkLibVer >= mDlLibVer;
	}
	
	private static int getApkLibVersion(){
		int ver = 0;
		InputStream is = null;
		try {
			is = getFileInAssets(LIB_VERSION_FILE);						
			// If the asset is missing, is is null and the resulting exception leaves the version
			// at 0.
			ver = Integer.valueOf(getStringFromXml(is,LIB_VERSION_TAG));				
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver;
	}
	
	/**
	 * Reads the downloaded library version only when the library file's MD5 matches the MD5 saved
	 * in LibVersion.xml in the files directory. A missing library, a mismatch or any exception
	 * deletes both files and returns 0, so a half-written download is discarded. An empty hash
	 * skips the comparison and trusts the saved version.
	 */
	private static int getDlLibVersion()
	{
		int ver = 0;
		try {
			String md5_file = getFileMD5(getDdzLibPath());
			String md5_save = getStringFromXml(getDdzLibVersionPath(), LIB_MD5_TAG);
			
			Log.e(TAG, "md5_file:"+md5_file);
			Log.e(TAG, "md5_save:"+md5_save);
			if (md5_file == null)
			{
				//file not exist
				rmFile(getDdzLibVersionPath());
				rmFile(getDdzLibPath());
			}
			else if (md5_file.equalsIgnoreCase("")) 
			{

				//file not check
				Log.e(TAG, "lib ver no check");
				ver = UpgradeUtils.getIntFromXml(getDdzLibVersionPath(), LIB_VERSION_TAG);
				
			}
			else if(md5_file.equalsIgnoreCase(md5_save))
			{
				Log.e(TAG, "lib ver check success");
				ver = UpgradeUtils.getIntFromXml(getDdzLibVersionPath(), LIB_VERSION_TAG);				
			}
			else 
			{
				Log.e(TAG, "lib ver failed1");
				rmFile(getDdzLibVersionPath());
				rmFile(getDdzLibPath());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "lib ver failed2");
			rmFile(getDdzLibVersionPath());
			rmFile(getDdzLibPath());
		}
		return ver;
	}
	
	public static void resetDlLibVersion() {
		mDlLibVer = getDlLibVersion();
	}

	/**
	 * All three path helpers dereference mContext, so they fail if called before init.
	 */
	public static String getDdzLibPath(){
		return mContext.getFilesDir()+"/"+CFG_DDZ_LIB_NAME;
	}
	
	public static String getDdzLibRoot(){
		return mContext.getFilesDir().getAbsolutePath();
	}
	
	public static String getDdzLibVersionPath(){
		return mContext.getFilesDir()+"/"+LIB_VERSION_FILE;
	}
	
	/**
	 * Returns true once the chmod command has been started; the command is not waited for.
	 */
	static boolean makeLibFile(String src){
		String path = getDdzLibPath();
		try {
			chmod(path);			 
			return true;
		} catch (IOException e1) {
			Log.d(TAG,e1.toString());
		} 
		return false;
	}
	
	/**
	 * Uses writable external storage when it is mounted, except for the channel id compared here
	 * or when Utils.isPhone() returns 0; otherwise uses the app's private files directory.
	 */
	static String getStorageRoot()
	{ 
		String root = null;
		
		if(!(ThirdSdk.getChannelId().equals("2500"))&&Utils.isPhone() != 0){
			File external_dir = null;
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
			if(sdCardExist) {                               
				external_dir = Environment.getExternalStorageDirectory();//获取跟目录               
			}
			if(external_dir != null && external_dir.canWrite()){
				root = external_dir.getAbsolutePath();
			}else{
				root = mContext.getFilesDir().getAbsolutePath();
			}	
		}else{
			root = mContext.getFilesDir().getAbsolutePath();
		}
		
		Log.d(TAG, root);
		return root;
	}
	
	/**
	 * Example: an empty or "0" channel id gives root + "/ximi_res", channel "15" gives root +
	 * "/ximi_res15".
	 */
	public static String getDownloadResRoot(){
		String channel_id = ThirdSdk.getChannelId();
		if(channel_id.length() == 0){
			return getStorageRoot()+RES_DIR;
		}
		else{
			if(channel_id.equals("0")){
				return getStorageRoot()+RES_DIR;
			}
			else{
				return getStorageRoot()+RES_DIR+channel_id;
			}
		}
	}
	
	public static String getDownloadTempName(int type){
		String channel_id = ThirdSdk.getChannelId();
		return getStorageRoot()+RES_SAVE_NAME+channel_id+"_"+type;
	}
	
	/**
	 * Writes the listing of the download root as a single string. filedesc.txt is removed from the
	 * list so the listing never includes itself; isFileListComplete applies the same removal to
	 * keep both listings comparable.
	 */
	public static boolean saveFileList(){
		
		ArrayList<String> filelist = new ArrayList<String>();
		UpgradeUtils.refreshFileList(filelist, getDownloadResRoot());
		String writeFileName = getDownloadResRoot()+"/filedesc.txt";
		filelist.remove(writeFileName);
		File writeFile = new File(writeFileName);
		boolean result = true;
		try {
			writeFile.createNewFile();
			FileWriter fw = new FileWriter(writeFile);
			fw.write(filelist.toString());
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	private static boolean isFileListComplete() {
		String writeFileName = getDownloadResRoot()+"/filedesc.txt";
		File savedFile = new File(writeFileName);
		boolean result = true;
		if(!savedFile.exists()){
			result = false;
		}else{
			ArrayList<String> filelist = new ArrayList<String>();
			refreshFileList(filelist, getDownloadResRoot());
			filelist.remove(writeFileName);
			String fileString = filelist.toString(); 
			// The saved file holds the list's toString() text, so hashing that string and hashing
			// the file give the same value when nothing was added or removed.
			result = getStringMD5(fileString).equals(getFileMD5(savedFile));
		}
		return result;
	}
	
	
	/**
	 * Recursively collects absolute paths of regular files; an unreadable or missing directory
	 * contributes nothing. The completeness check relies on listFiles returning entries in the
	 * same order on each call.
	 */
	private static void refreshFileList(ArrayList<String> filelist, String strPath) {
		File dir = new File(strPath);
	    File[] files = dir.listFiles();
	 
	    if (files == null) return;
	 
	    for (int i = 0; i < files.length; i++) {
	        if (files[i].isDirectory()) {
	        	if(files[i].getName().compareTo(CFG_DIR_NAME) != 0)// skip the cfg directory
	        		refreshFileList(filelist, files[i].getAbsolutePath());
	        } else {
	        	filelist.add(files[i].getAbsolutePath());
	        }
	    
	    }
	 
	}
	
	private static String getFileMD5(String file_name) {
		String str = "";
		File file = new File(file_name);
		if (file != null)
			str = getFileMD5(file);
		return str;
	}
	 
	/**
	 * Returns null for a path that is not a regular file or on a read error, otherwise the digest
	 * as a lowercase hex number.
	 */
	private static String getFileMD5(File file) {
	    String md5 = null;
	    if (!file.isFile()) {
	        return md5;
	    }
	    MessageDigest digest = null;
	    FileInputStream in;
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
	        return md5;
	    }
	    BigInteger bi = new BigInteger(1, digest.digest());
	    return bi.toString(16);
	}
	
	/**
	 * Uses the platform default charset for the string's bytes.
	 */
	private static String getStringMD5(String string){
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	    BigInteger bi = new BigInteger(1, digest.digest());
	    return bi.toString(16);
	}
	
	static void chmod(String filename) throws IOException { 
		String cmd = "chmod 755 " + filename; 
		Runtime runtime = Runtime.getRuntime(); 
		runtime.exec(cmd); 
	} 
	
	/**
	 * Silently ignores missing paths and directories.
	 */
	static void rmFile(String file_path)
	{
		File f = new File(file_path);
		if(f.exists() && f.isFile()){
				f.delete();
		}
	}
	
	/**
	 * Returns null when the asset cannot be opened, so callers must check for null.
	 */
	public static InputStream getFileInAssets(String file){
		InputStream stream = null;
		try {
			stream = mContext.getResources().getAssets().open(file);
		} catch (Exception e) {
		}
		return stream;
	}
	public static boolean isFileExistsInAssets(String file){
		boolean result = false;
		try {
			mContext.getResources().getAssets().open(file).close();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	public static long  getFileLength(String file_path){
		File f = new File(file_path);
		if(f.exists() && f.isFile()){
			return f.length();
		}
		return 0;
	}
	
	public static void delFolder(String folderPath) {
		 try {
			 delAllFile(folderPath); //删除完里面所有内容
			    File myFilePath = new File(folderPath);
			    myFilePath.delete(); //删除空文件夹
			 } catch (Exception e) {
			   e.printStackTrace(); 
		 }
	}
	
	/**
	 * Deletes the contents of a directory but not the directory itself; returns true only when at
	 * least one subdirectory was removed.
	 */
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
	         flag = true;
	      }
	   }
	   return flag;
	}
	
	static void mvFolder(String src,String Dest) throws IOException {
		// Removing Dest first makes mv rename src into place instead of moving it inside an
		// existing Dest directory.
		delFolder(Dest);
		String cmd = "mv "+src+" "+Dest; 
		Runtime runtime = Runtime.getRuntime(); 
		try {
			// Waits for the move so the caller sees the final layout.
			runtime.exec(cmd).waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Extracts every entry under assets/ from the archive at Utils.getAppPath() into the storage
	 * root, then renames the resulting assets folder to the download root. filedesc.txt is written
	 * only after the move and the pause, so a failure before then leaves no new listing and the
	 * next launch extracts again.
	 */
	public static boolean UnzipAssets() {
		try {
			Log.d(TAG,"start unzip");
			XZip.UnZipFolder(Utils.getAppPath(), new String[]{"assets/"}, getStorageRoot());
			Log.d(TAG,"unzip success");
			mvFolder(getStorageRoot()+"/assets", getDownloadResRoot());
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return false;
		}
		try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        saveFileList();
        return true;
	}


	public static boolean UnzipAssetsCfgOnly() {
		try {
			Log.d(TAG,"start unzip cfg");

			
			// Only the cfg directory and the resource version file are extracted.
			String[] res_list = new String[2];
			res_list[0] = "assets/"+CFG_DIR_NAME+"/";
			res_list[1] = "assets/"+RES_VERSION_FILE;

			XZip.UnZipFolder(Utils.getAppPath(), res_list ,getStorageRoot());
			Log.d(TAG,"unzip success");
			mvFolder(getStorageRoot()+"/assets", getDownloadResRoot());
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return false;
		}


		try {
	            Thread.sleep(2000);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }

	        saveFileList();

	        return true;
		}
	/**
	 * dest is a file name inside the app's private files directory, not a path; the whole file is
	 * read into one buffer sized by available().
	 */
	static void copyFile(Context context,String src,String dest) throws IOException{
		FileInputStream fis = new FileInputStream(src);
		FileOutputStream fos = context.openFileOutput(dest, Context.MODE_PRIVATE);
		byte[] buffer = new byte[fis.available()];
		fis.read(buffer);
		fos.write(buffer);
		fis.close();
		fos.close();
	}
	

	public static int getDlResVer(){
		return mDlResVer;
	}
	
	public static int getAssetsResVer(){
		return mAssetsResVer;
	}
	
	/**
	 * With the FullResource marker the larger of the two versions wins; otherwise only the
	 * downloaded version counts, which is 0 when its listing check failed.
	 */
	public static int getResVer(){
		if(isFileExistsInAssets("FullResource")){
			if(mDlResVer > mAssetsResVer){
				return mDlResVer;
			}else{
				return mAssetsResVer;
			}	
		}else{
			return mDlResVer;
		}
	}
	
	public static boolean isResInitFinish(){
		return mIsResInitFinish;		
	}
	
	public static boolean IsNewResInAssets(){
		// Ties favour the bundled resources.
		return mAssetsResVer >= mDlResVer;
	}

	public static boolean ismIsResVerInitFinish() {
		return mIsResVerInitFinish;
	}

	/**
	 * Decodes a bitmap from the place LoadingManager reports, from the download root or the APK
	 * assets; returns null when nothing is found or decoding fails.
	 */
	public static Bitmap LoadRes(String res)
	{
		Bitmap Bm = null;
		
		int nPlace = LoadingManager.getFilePlace(res);

		Log.d(TAG, "need " + res);
		Log.d(TAG, "m_Place=" + nPlace);
		
		if(nPlace == LoadingManager.FIND_NULL)
		{
		}
		else if(nPlace == LoadingManager.FIND_IN_DOWNLOAD)
		{
			Bm = BitmapFactory.decodeFile(getDownloadResRoot() + File.separator + res);
		}
		else if(nPlace == LoadingManager.FIND_IN_ASSETS) 
		{   
			AssetManager am = DDZApplication.getInstance().getResources().getAssets();
			InputStream is;
			try {
				is = am.open(res);
				Bm = BitmapFactory.decodeStream(is);
				is.close();  
			} catch (IOException e) {
				e.printStackTrace();
				Bm = null;
			}
		}
 
		return Bm;
	}
	
}

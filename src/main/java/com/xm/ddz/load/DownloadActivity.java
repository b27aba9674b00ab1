/*
 * Downloads two files one after the other from the host named in the download_host string
 * resource: first a native library, which is copied into app-private storage and made executable,
 * then a resource zip, which is unpacked under the storage root before XMDdz is launched. Each
 * PkgDownloader reports to the same Handler, where what 0 means started, 1 means progress and 2
 * means finished, with arg1 == 1 on success. mCurrentDownLoad indexes the URL list, the progress
 * bars and the text views together, so those three arrays must stay aligned. A failed download
 * only shows a message and nothing is retried.
 */
package com.xm.ddz.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.ddz.utils.PkgDownloader;
import com.xm.ddz.utils.XZip;
import com.xm.ddz.xiaomi.mi.R;
import com.xm.ddz.xiaomi.mi.XMDdz;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadActivity extends Activity {

	protected static final String TAG = "DownloadActivity";

	/**
	 * Indexes shared by mDownLoadUrls, mProgressRes and mTextRes; DOWNLOAD_MAX sizes the view
	 * arrays.
	 */
	static int DOWNLOAD_LIB = 0;
	static int DOWNLOAD_RES = 1;
	static int DOWNLOAD_MAX = 2;
	static int[] mProgressRes = {
		R.id.progressBarLoading1,
		R.id.progressBarLoading2};
	static int[] mTextRes = {
		R.id.textViewLoading1,
		R.id.textViewLoading2};
	ProgressBar[] mProgressBarLoading;
	TextView[] mTextViewLoading;
	TextView mTextViewURL;
	PkgDownloader mPkgDownloader;
	Handler mMessageHandler;
	
	private static String[] mDownLoadUrls = {
        "/libcocos2dcpp.so",
        "/ximi_res.zip"
	};
	/**
	 * Folder under getStoragePath() that the resource zip is unpacked into.
	 */
	private static String RES_ROOT = "ximi_res8";
	/**
	 * Advances only once, from DOWNLOAD_LIB to DOWNLOAD_RES, and only after the library has been
	 * installed.
	 */
	private int mCurrentDownLoad = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		mProgressBarLoading = new ProgressBar[DOWNLOAD_MAX];
		mTextViewLoading = new TextView[DOWNLOAD_MAX];
		mTextViewURL = (TextView)findViewById(R.id.textViewURL);
		mTextViewURL.setVisibility(View.INVISIBLE);
		// The loop is bounded by mProgressRes.length, so that array must not be longer than
		// DOWNLOAD_MAX.
		for(int i = 0; i < mProgressRes.length; ++i){
			mProgressBarLoading[i] = (ProgressBar)findViewById(mProgressRes[i]);
			Drawable drawable = this.getResources().getDrawable(R.drawable.icon);
			drawable.setBounds(0, 5, 806, 30);
			mProgressBarLoading[i].setProgressDrawable(drawable);
			mProgressBarLoading[i].setProgress(0);
		}
		for(int i = 0; i < mTextRes.length; ++i){
			mTextViewLoading[i] = (TextView)findViewById(mTextRes[i]);
		}
		download(mDownLoadUrls[mCurrentDownLoad]);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
	 */
	public static void startActivity(Context context, String apkUrl){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, DownloadActivity.class);
		intent.putExtra("APK_URL", apkUrl);
		context.startActivity(intent);
	}

	/**
	 * Returns the external storage root when it is mounted, otherwise the app's private files
	 * directory.
	 */
	public String getStoragePath(){
		//sd卡是否可读
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			sdDir = Environment.getExternalStorageDirectory();
		}
		String ret = null;
		if(sdDir != null){
			ret = sdDir.getAbsolutePath();
		}
		else{
			ret = getFilesDir().getAbsolutePath();
		}
		Log.d(TAG, ret);
        return ret;
	}

	private void download(String url) {
		// Discards any earlier downloader so that the handler's calls to mPkgDownloader refer only
		// to the current transfer.
		if(mPkgDownloader != null){
			mPkgDownloader.trash();
			mPkgDownloader = null;
		}
		// the download host is the download_host setting
		url = "http://" + getString(R.string.download_host) + url;
		// The temporary file is named from the current milliseconds, for example
		// "<storage>/<millis>.tmp", so each attempt writes a new file.
		mPkgDownloader = new PkgDownloader(getStoragePath() + "/" + System.currentTimeMillis() + ".tmp", url);
		mPkgDownloader.setMessageHandler(getMessageHandler());
		mPkgDownloader.tryToLoad();
	}

	private void startCocos(){
		Intent nextIntent = new Intent(this, XMDdz.class);

		// CLEAR_TOP followed by finish() removes this download screen from the back stack.
		nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nextIntent);
		finish();
	}

	/**
	 * Created once, on the thread of the first call, which is onCreate on the main thread, so the
	 * UI updates below run there.
	 */
	private Handler getMessageHandler(){
		if(mMessageHandler == null)
			mMessageHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:{// download started
						mProgressBarLoading[mCurrentDownLoad].setProgress(0);
						mTextViewLoading[mCurrentDownLoad].setText("");
						mTextViewURL.setText(mPkgDownloader.getRemoteAddress());
						break;
					}
					case 1:{// progress update
						if(mPkgDownloader.getTotalBytes() > 0){
							// Multiplies before dividing so the percentage stays an integer:
							// 512000 bytes loaded of 2048000 gives 512000*100/2048000 = 25.
							int percent = (int)(mPkgDownloader.getLoadedBytes()*100/mPkgDownloader.getTotalBytes());
							mProgressBarLoading[mCurrentDownLoad].setProgress(percent);
							mTextViewLoading[mCurrentDownLoad].setText("" + percent + "%");
						}else{
							// With an unknown total, the bar stays at 0 and loaded kilobytes are
							// shown instead, for example 3072 bytes shows "3KB".
							mProgressBarLoading[mCurrentDownLoad].setProgress(0);
							mTextViewLoading[mCurrentDownLoad].setText("" + mPkgDownloader.getLoadedBytes()/1024 + "KB");
						}
						break;
					}
					case 2:{// download finished, arg1 == 1 on success
						boolean bSuccess = msg.arg1 == 1;
						System.out.println("==finish:" + bSuccess + ":" + mPkgDownloader.getLocalFile());
						if(bSuccess){
							// Resource step: XMDdz starts only if unzipping succeeds; an exception
							// is just logged and the screen stays.
							if(mCurrentDownLoad == DOWNLOAD_RES){
								try {
									XZip.UnZipFolder(
											mPkgDownloader.getLocalFile(),
											getStoragePath() + "/" + RES_ROOT);
									startCocos();
								} catch (Exception e) {
									Log.d(TAG, e.toString());
								}
							}else if (mCurrentDownLoad == DOWNLOAD_LIB){
									// Library step: the resource download starts only if copy and
									// chmod both succeed; otherwise nothing further happens.
									if (makeLibFile(mPkgDownloader.getLocalFile())){
										mCurrentDownLoad++;
										download(mDownLoadUrls[mCurrentDownLoad]);
										// mCurrentDownLoad has already been incremented, so these
										// calls show the resource row.
										mProgressBarLoading[mCurrentDownLoad].setVisibility(View.VISIBLE);
										mTextViewLoading[mCurrentDownLoad].setVisibility(View.VISIBLE);
									}
							}
						}else{
							mTextViewLoading[mCurrentDownLoad].setText("下载文件失败");
							Toast.makeText(DownloadActivity.this, "下载文件失败", Toast.LENGTH_SHORT).show();
						}
						break;
					}
					}
				}
			};
		return mMessageHandler;
	}
    //change file auth
    void chmod( String filename ) throws IOException {
        // 755 gives the owner read, write and execute, and everyone else read and execute; exec
        // does not wait for the command to finish.
        final String cmd = "chmod 755 "+filename;

        Runtime runtime = Runtime.getRuntime();
        runtime.exec(cmd);
    }
    void copyFile( Context context, String srcFile, String desFile ) throws IOException{
        FileInputStream fis = new FileInputStream( srcFile );
        FileOutputStream fos = context.openFileOutput(desFile, Context.MODE_PRIVATE);

        byte[] buffer = new byte[fis.available()];

        fis.read( buffer );
        fos.write(buffer);

        fis.close();
        fos.close();
    }
    /**
     * Copies the downloaded file into getFilesDir() as libcocos2dcpp.so and chmods it there,
     * returning false on any IOException; copyFile takes the bare name because openFileOutput
     * takes a name, while chmod needs the full path built here.
     */
    boolean makeLibFile( String program ) {
        File filePath = getFilesDir();
        String fileNmae = "libcocos2dcpp.so";
        String name = filePath + "/" + fileNmae;
        try {
            copyFile( this, program, fileNmae );
            chmod( name );
        }
        catch (IOException e) {
            Log.d( "yang", e.toString() );
            return false;
        }
        return true;
    }
}

/*
 * Plays one intro video full-screen, then hands control back to the loading sequence. onCreate
 * stores the instance in me and registers for surface and touch callbacks. surfaceCreated builds
 * the MediaPlayer, takes the file from the download directory or the assets according to m_Place,
 * and prepares it synchronously. Completion, an error or a touch all go through dispose, which
 * frees the player and the asset descriptor and calls startNext; the handler finishes the activity
 * one second later.
 */
package com.xm.ddz.load;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.xm.ddz.UmengCount;
import com.xm.ddz.xiaomi.mi.R;

import java.io.File;
import java.io.IOException;

public class VideoViewActivity extends Activity implements SurfaceHolder.Callback,
		View.OnTouchListener,MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener {

	/**
	 * Protected and non-final so a subclass can point it at another video before calling
	 * super.onCreate; surfaceCreated reads it only later.
	 */
	protected String FILE_NAME = "image/mp4/mi.mp4";
	public static VideoViewActivity me;
	private static final String TAG = "VideoViewActivity";
	private AssetFileDescriptor mFd;
	/**
	 * Static and shared by all instances; -1 means not looked up yet, so a static caller such as
	 * XMVideoViewActivity.isNeedShow that sets it first makes surfaceCreated skip its own lookup.
	 */
	protected static int m_Place = -1;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer m_MediaPlayer = null;
	private SurfaceView surfaceView;
	/**
	 * Set only after prepare returns in surfaceCreated and never cleared; onPrepared starts
	 * playback only once it is true.
	 */
	private boolean bisPrepared = false;
	Handler handler = new Handler();
	
	/**
	 * Posted by startNext; it finishes the activity and clears the static reference.
	 */
	Runnable runnable = new Runnable() {
        public void run() {        	
            try {
            	VideoViewActivity.this.finish();
            	me = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mediaplayer);
		me = this;
		UmengCount.SC_Count(this, "SC_Launch_XMDDZ", "0000VideoViewActivity");
		UmengCount.SC_CountData(me,"0000VideoViewActivity");
		LoadingManager.setSequence(LoadingManager.SEQ_3RD_MP4);
		if (m_MediaPlayer != null) {
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceView.setOnTouchListener(this);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getWindow().setWindowAnimations(0);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		me = null; 
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "onCompletion");
		this.dispose();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onError");
		this.dispose();
		// Returning true tells MediaPlayer the error was handled, so it does not also call
		// onCompletion, which would run dispose and startNext a second time.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG, "onPrepared");
		if (bisPrepared) {
			m_MediaPlayer.start();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "onTouch");
		// A touch skips the video; onCreate registers this class as the surface's touch listener.
		this.dispose();
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface can be created again for the same activity, so the player left stopped and
		// reset by surfaceDestroyed is released before a new one is made.
		if (m_MediaPlayer != null) {
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		m_MediaPlayer = new MediaPlayer();
		m_MediaPlayer.setScreenOnWhilePlaying(true);
		m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		m_MediaPlayer.setOnPreparedListener(this);
		m_MediaPlayer.setOnCompletionListener(this);
		m_MediaPlayer.setOnErrorListener(this);
		m_MediaPlayer.setOnInfoListener(this);
		if (m_Place == -1) {
			m_Place = LoadingManager.getFilePlace(FILE_NAME);
		}
		// 2: downloaded resources, 1: bundled assets
		if (m_Place == LoadingManager.FIND_IN_DOWNLOAD) {
			try {
				String path = UpgradeUtils.getDownloadResRoot()
						+ File.separator + FILE_NAME;
				m_MediaPlayer.setDataSource(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (m_Place == LoadingManager.FIND_IN_ASSETS) {
			try {
				// Closes a descriptor left open by an earlier surfaceCreated before opening the
				// same asset again.
				if (mFd != null) mFd.close();
				mFd = getAssets().openFd(FILE_NAME);
				// An asset entry lives inside the APK, so the player gets the shared descriptor
				// plus the entry's start offset and length instead of a path.
				m_MediaPlayer.setDataSource(mFd.getFileDescriptor(), mFd
						.getStartOffset(), mFd.getLength());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		m_MediaPlayer.setDisplay(holder);
		// If m_Place matched neither location or setting the source failed, the player has no
		// source, prepare throws, and the catch disposes at once.
		try {
			m_MediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			dispose();
		} catch (IOException e) {
			e.printStackTrace();
			dispose();
		}
		bisPrepared = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed");
		if (m_MediaPlayer != null) {
			m_MediaPlayer.stop();
			m_MediaPlayer.reset();
		}
	}

	/**
	 * Both resources are null-checked and nulled, so repeat calls release nothing twice, but every
	 * call still ends in startNext.
	 */
	private void dispose() {
		if (m_MediaPlayer != null) {
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		if (mFd != null) {
			try {
				mFd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mFd = null;
		}
		startNext();
	}

	private void startNext() {
		LoadingManager.startNext(this);
		handler.postDelayed(runnable, 1000);
	}
}

/*
 * setVideo and setOnFinishListener are meant to come before the surface exists, because
 * surfaceCreated reads both. surfaceCreated builds, prepares and starts the player on the holder.
 * Completion, a player error or an IOException all go through finish, which releases the player
 * and the file and notifies once. surfaceDestroyed only releases, so a recreated surface finds no
 * video and finishes.
 */
package com.xm.ddz.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video over the game once its surface exists; the listener hears once that it ended,
 * whether it played to the end or could not play.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private OnFinishListener mListener;
	private AssetFileDescriptor mVideo;
	private MediaPlayer mPlayer;
	/**
	 * Set on the first finish; later finishes still release but do not call the listener again.
	 */
	private boolean mFinished = false;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mListener = listener;
	}

	public void setVideo(AssetFileDescriptor video) {
		mVideo = video;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// With no video, the listener is told at once that playback ended.
		if (mVideo == null) {
			finish();
			return;
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			// The start offset and length let a file stored inside the app's assets be played from
			// the shared descriptor.
			mPlayer.setDataSource(mVideo.getFileDescriptor(), mVideo.getStartOffset(), mVideo.getLength());
			mPlayer.setDisplay(holder);
			mPlayer.prepare();
			// prepare is synchronous, so start follows directly without a prepared listener.
			mPlayer.start();
		} catch (IOException e) {
			Log.d("VideoView", e.toString());
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish();
		// Returning true marks the error as handled, so the player does not also call
		// onCompletion.
		return true;
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mVideo != null) {
			try {
				mVideo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Setting both fields to null makes a second release do nothing.
			mVideo = null;
		}
	}

	private void finish() {
		release();
		if (!mFinished) {
			mFinished = true;
			if (mListener != null)
				mListener.onVideoFinish();
		}
	}
}

/*
 * Plays one background music track at a time on a single MediaPlayer, keyed by its path. A player
 * is created and prepared synchronously, from an absolute file path or from an asset, and playing
 * the same path again reuses it. Volume is kept in fields so it survives player changes and is
 * applied to each new player. end releases the player and resets all state to its initial values.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;

public class Cocos2dxMusicSub {
	private static final String TAG = Cocos2dxMusicSub.class.getSimpleName();

	private final Context mContext;
	private MediaPlayer mBackgroundMediaPlayer;
	/**
	 * True only after pauseBackgroundMusic paused a playing track, so resumeBackgroundMusic does
	 * not restart a track that was stopped or never started.
	 */
	private boolean mPaused;
	private float mLeftVolume;
	private float mRightVolume;

	/**
	 * Path of the loaded player; null means nothing is loaded, and equality with a requested path
	 * decides whether the player is reused.
	 */
	private String mCurrentPath;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxMusicSub(final Context pContext) {
		this.mContext = pContext;
		this.initData();
		Log.d(TAG, "Cocos2dxMusicSub");
	}

	public void preloadBackgroundMusic(final String pPath) {
		// The same path keeps the existing player, so preloading and then playing one path loads
		// the file only once.
		if ((this.mCurrentPath == null) || (!this.mCurrentPath.equals(pPath))) {
			if (this.mBackgroundMediaPlayer != null) {
				this.mBackgroundMediaPlayer.release();
			}
			// 预加载背景音乐
			this.mBackgroundMediaPlayer = this.createMediaplayer(pPath);
			this.mCurrentPath = pPath;
		}
	}

	public void playBackgroundMusic(final String pPath, final boolean isLoop) {
		if (this.mCurrentPath == null) {
			this.mBackgroundMediaPlayer = this.createMediaplayer(pPath);
			this.mCurrentPath = pPath;
		} else {
			if (!this.mCurrentPath.equals(pPath)) {
				if (this.mBackgroundMediaPlayer != null) {
					this.mBackgroundMediaPlayer.release();
				}
				this.mBackgroundMediaPlayer = this.createMediaplayer(pPath);
				this.mCurrentPath = pPath;
			}
		}

		if (mBackgroundMediaPlayer != null) {
			this.mBackgroundMediaPlayer.setLooping(isLoop);

			try {
				// Seeking to 0 makes every play start from the beginning, even on a reused player.
				this.mBackgroundMediaPlayer.seekTo(0);
				this.mBackgroundMediaPlayer.start();
				this.mPaused = false;
			} catch (Exception e) {
				Log.e(TAG, "playBackgroundMusic7: " + e.toString());
			}
		}
	}

	public void stopBackgroundMusic() {
		if (this.mBackgroundMediaPlayer != null) {
			// After stop a MediaPlayer needs prepare before start again, so it is prepared here for
			// playBackgroundMusic with the same path.
			this.mBackgroundMediaPlayer.stop();
			try {
				this.mBackgroundMediaPlayer.prepare();
			} catch (Exception e) {
				Log.e(TAG, "stopBackgroundMusic: " + e.toString());
			}
			this.mPaused = false;
		}
	}

	public void pauseBackgroundMusic() {
		if ((this.mBackgroundMediaPlayer != null)
				&& (this.mBackgroundMediaPlayer.isPlaying())) {
			this.mBackgroundMediaPlayer.pause();
			this.mPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if ((this.mBackgroundMediaPlayer != null) && (this.mPaused)) {
			this.mBackgroundMediaPlayer.start();
			this.mPaused = false;
		}
	}

	public void rewindBackgroundMusic() {
		if (this.mBackgroundMediaPlayer != null) {
			this.mBackgroundMediaPlayer.stop();

			try {
				// The listener is in place before prepareAsync starts, so preparation cannot end
				// before it is there.
				this.mBackgroundMediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(final MediaPlayer mp) {
								Log.i(TAG,
										"rewindBackgroundMusic -- start to play.");
								Cocos2dxMusicSub.this.mBackgroundMediaPlayer.start();
							}
						});
				// prepareAsync returns at once; the listener set above starts playback when
				// preparation ends.
				this.mBackgroundMediaPlayer.prepareAsync();
				this.mPaused = false;
			} catch (final Exception e) {
			}
		}
	}

	public boolean isBackgroundMusicPlaying() {
		boolean ret;
		if (this.mBackgroundMediaPlayer == null) {
			ret = false;
		} else {
			ret = this.mBackgroundMediaPlayer.isPlaying();
		}

		return ret;
	}

	public void end() {
		if (this.mBackgroundMediaPlayer != null) {
			this.mBackgroundMediaPlayer.release();
		}

		this.initData();
	}

	public float getBackgroundVolume() {
		// The two channels are always set together, so this is just the stored volume, 0.5 by
		// default; with no player it reports 0 although the stored value is kept.
		return (this.mBackgroundMediaPlayer != null) ? (this.mLeftVolume + this.mRightVolume) / 2
				: 0.0f;
	}

	public void setBackgroundVolume(float pVolume) {
		// Clamped to 0..1: 1.7 becomes 1.0 and -0.2 becomes 0.0.
		if (pVolume < 0.0f) {
			pVolume = 0.0f;
		}
		if (pVolume > 1.0f) {
			pVolume = 1.0f;
		}
		// Stored even without a player; createMediaplayer applies it to the next player.
		this.mLeftVolume = this.mRightVolume = pVolume;

		if (this.mBackgroundMediaPlayer != null) {
			this.mBackgroundMediaPlayer.setVolume(this.mLeftVolume,
					this.mRightVolume);
		}
	}

	/**
	 * Shared by the constructor and end, so end also puts the volume back to 0.5.
	 */
	private void initData() {
		this.mLeftVolume = 0.5f;
		this.mRightVolume = 0.5f;
		this.mBackgroundMediaPlayer = null;
		this.mPaused = false;
		this.mCurrentPath = null;
	}

	private MediaPlayer createMediaplayer(final String pPath) {
		MediaPlayer mediaPlayer = new MediaPlayer();

		try {
			// A leading '/' marks an absolute file path; anything else, such as "music/bg.mp3", is
			// opened relative to the assets.
			if (pPath.startsWith("/")) {
				final FileInputStream fis = new FileInputStream(pPath);
				mediaPlayer.setDataSource(fis.getFD());
				// The stream is closed as soon as setDataSource has taken the descriptor; the
				// asset descriptor below is handled the same way.
				fis.close();
			} else {
				final AssetFileDescriptor assetFileDescritor = this.mContext
						.getAssets().openFd(pPath);
				mediaPlayer.setDataSource(
						assetFileDescritor.getFileDescriptor(),
						assetFileDescritor.getStartOffset(),
						assetFileDescritor.getLength());
				assetFileDescritor.close();
			}

			// Blocks the calling thread until the source is ready to play.
			mediaPlayer.prepare();

			mediaPlayer.setVolume(mLeftVolume, mRightVolume);
		} catch (final Exception e) {
			// Any failure releases the half-built player and returns null, which every caller
			// checks before use.
			mediaPlayer.release();
			mediaPlayer = null;
		}

		return mediaPlayer;
	}
}

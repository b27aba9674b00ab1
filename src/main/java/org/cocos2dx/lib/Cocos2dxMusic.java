/*
 * Every call forwards to the static sMusic and checks it for null first. Before InitCocos2dxMusic,
 * the commands do nothing, isBackgroundMusicPlaying gives false and getBackgroundMusicVolume gives
 * 0.0f. Each InitCocos2dxMusic call puts a new instance in place of the old one.
 */
package org.cocos2dx.lib;

import android.content.Context;

/**
 * The background music that native code plays, through the app's one Cocos2dxMusicSub; each call
 * before InitCocos2dxMusic is dropped.
 */
public class Cocos2dxMusic {
	private static Cocos2dxMusicSub sMusic;

	public static void InitCocos2dxMusic(Context context) {
		// Builds a new instance on each call; the earlier one is not kept.
		sMusic = new Cocos2dxMusicSub(context);
	}

	public static void preloadBackgroundMusic(String path) {
		if (sMusic != null)
			sMusic.preloadBackgroundMusic(path);
	}

	public static void playBackgroundMusic(String path, boolean isLoop) {
		if (sMusic != null)
			sMusic.playBackgroundMusic(path, isLoop);
	}

	public static void stopBackgroundMusic() {
		if (sMusic != null)
			sMusic.stopBackgroundMusic();
	}

	public static void pauseBackgroundMusic() {
		if (sMusic != null)
			sMusic.pauseBackgroundMusic();
	}

	public static void resumeBackgroundMusic() {
		if (sMusic != null)
			sMusic.resumeBackgroundMusic();
	}

	public static void rewindBackgroundMusic() {
		if (sMusic != null)
			sMusic.rewindBackgroundMusic();
	}

	public static boolean isBackgroundMusicPlaying() {
		// False before init, otherwise whatever the instance reports.
		return sMusic != null && sMusic.isBackgroundMusicPlaying();
	}

	public static float getBackgroundMusicVolume() {
		// 0.0f before init, otherwise the instance's volume.
		return sMusic != null ? sMusic.getBackgroundVolume() : 0.0f;
	}

	public static void setBackgroundMusicVolume(float volume) {
		if (sMusic != null)
			sMusic.setBackgroundVolume(volume);
	}

	public static void end() {
		if (sMusic != null)
			sMusic.end();
	}
}

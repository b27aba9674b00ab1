package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the game center SDK's screen orientation. */
public enum ScreenOrientation {
	horizontal, vertical
}

package com.xm.ddz.utils;

import android.telephony.SignalStrength;

/**
 * The mobile signal level, 0 (none) to 4 (full), of a signal strength report.
 */
public class XMSignalStrenth {
	private final SignalStrength mSignalStrength;

	public XMSignalStrenth(SignalStrength signalStrength) {
		mSignalStrength = signalStrength;
	}

	public int getLevel() {
		// SignalStrength.getLevel needs API 23 and gives 0 to 4.
		return mSignalStrength.getLevel();
	}
}

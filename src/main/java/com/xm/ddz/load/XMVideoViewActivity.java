package com.xm.ddz.load;

import android.os.Bundle;

/**
 * Same splash activity, playing a different video and set to loading sequence step 3.
 */
public class XMVideoViewActivity extends VideoViewActivity {

	private static final String FILE_NAME_XM = "image/mp4/xm.mp4";
	
	public void onCreate(Bundle savedInstanceState) {
		// The file name must be assigned before super.onCreate, because the parent's surface
		// callback reads FILE_NAME.
		FILE_NAME = FILE_NAME_XM;
		super.onCreate(savedInstanceState);
		// This runs after the parent has set SEQ_3RD_MP4, so SEQ_XM_ANI is the value that stays.
		LoadingManager.setSequence(LoadingManager.SEQ_XM_ANI);
	}
	
	public static boolean isNeedShow() {
		// This also stores the location in the shared static m_Place, which surfaceCreated then
		// reuses without looking it up again.
		m_Place = LoadingManager.getFilePlace(FILE_NAME_XM);
		if(m_Place != LoadingManager.FIND_NULL)
			return true;
		else
			return false;
	}
}

package com.xm.ddz.third.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the album for the player to pick the picture to upload.
 */
public class ThirdAliYunSdk {

	public static void startShowPhotoAlbum(Context context) {
		Intent intent = new Intent(context, PhotoActivity.class);
		// Starting an activity from a context that is not an activity needs a new task, or
		// startActivity throws.
		if (!(context instanceof Activity))
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

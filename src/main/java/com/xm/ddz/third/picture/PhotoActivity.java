/*
 * onCreate sets the open flag and starts the system picker, and onActivityResult gets its answer.
 * A picked picture goes to upload on a new thread, which decodes, scales, compresses and PUTs it.
 * Only a 2xx answer sends the readable address to XMDdz.sendMessageFromJni. The thread ends the
 * activity in every case, and onDestroy sets the flag back.
 */
package com.xm.ddz.third.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.xm.ddz.utils.Constant;
import com.xm.ddz.xiaomi.mi.XMDdz;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Lets the player pick a picture from the album, scales it to Constant.Img_Size, uploads it with
 * an HTTP PUT to ThirdAliYunData's address and hands the picture's address to native code. A
 * cancel or a failed upload closes it with nothing sent.
 */
public class PhotoActivity extends Activity {
	private static final String TAG = "PhotoActivity";
	private static final int PICK_PHOTO = 1;
	/** False while a PhotoActivity is open. */
	public static boolean bIsFinishPhotoActivity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays false until onDestroy runs, whether the activity ends by cancel, failure or
		// success.
		bIsFinishPhotoActivity = false;
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Another request code, a cancelled picker or an answer without a picture address ends the
		// activity at once, and nothing reaches native code.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			finish();
			return;
		}
		final Uri picture = data.getData();
		// Decoding and the network upload run off the main thread, and finish is called from that
		// thread once the upload has ended.
		new Thread(new Runnable() {
			public void run() {
				if (upload(picture)) {
					XMDdz.sendMessageFromJni(XMDdz.SDK_UPLOADFILE_ALIYUN_Url, ThirdAliYunData.mThirdAliYunData.getAddress());
				}
				finish();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		bIsFinishPhotoActivity = true;
		super.onDestroy();
	}

	private boolean upload(Uri picture) {
		try {
			InputStream in = getContentResolver().openInputStream(picture);
			// When the stream cannot be decoded, bmp is null and the next line throws; the catch
			// below then turns that into a false result.
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			// With Img_Size at, say, 200, an 800×600 picture gets scale 0.25 and becomes 200×150;
			// a smaller picture is scaled up the same way, and each side is kept at least 1 pixel.
			float scale = (float) Constant.Img_Size / Math.max(bmp.getWidth(), bmp.getHeight());
			Bitmap small = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
					Math.max(1, Math.round(bmp.getHeight() * scale)), true);
			// The address is read when the upload runs, so it must be set before then; with the
			// initial empty address new URL throws and the upload returns false.
			HttpURLConnection put = (HttpURLConnection) new URL(ThirdAliYunData.mThirdAliYunData.getUploadUrl()).openConnection();
			put.setRequestMethod("PUT");
			put.setDoOutput(true);
			put.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream out = put.getOutputStream();
			small.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			int code = put.getResponseCode();
			put.disconnect();
			// Only a 2xx response counts as success; any exception above is logged and also gives
			// false.
			return code >= 200 && code < 300;
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return false;
		}
	}
}

/*
 * Shows progress as a foreground image cropped from the left over a fixed background image. Only
 * the two-argument constructor inflates the layout and finds both image views, and setProgress
 * does nothing until a foreground bitmap is set.
 */
package com.xm.ddz.load;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xm.ddz.xiaomi.mi.R;

import java.io.InputStream;

public class XMProgressBar extends FrameLayout{

	private ImageView mBackground;
	private ImageView mForeground;
	private Bitmap foregroundBitmap;
	private float mPercent;
	public XMProgressBar(Context context) {
		super(context);
	}

	public XMProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_xmprogressbar, this);
		mBackground = (ImageView)findViewById(R.id.xmprogressbar_background);
		mForeground = (ImageView)findViewById(R.id.xmprogressbar_foreground);
		mPercent = 0;
	}
	
	public void setBackground(Bitmap resBg) {
		mBackground.setImageBitmap(resBg);
	}
	
	public void setForeground(Bitmap resFg) {
		foregroundBitmap = resFg;
		mForeground.setImageBitmap(foregroundBitmap);
	}
	
	/**
	 * Percent is on a 0–100 scale. Each call cuts a fresh crop from the stored full bitmap: 35 on
	 * a 200 px wide bitmap gives (int)(200 × 0.35) = 70 px.
	 */
	public void setProgress(int percent) {
		if (foregroundBitmap != null && mForeground != null) {
			mPercent = percent/100.0f;
			Log.d("ddz", "mPercent " + mPercent);
            int oriWidth = foregroundBitmap.getWidth();  
            int oriHeight = foregroundBitmap.getHeight();  
            int newWidth = (int) (oriWidth * mPercent);  
            if(newWidth > oriWidth) {
            	newWidth = oriWidth;
            } else if (newWidth == 0) {
            	newWidth = 1;
            }
            Bitmap newBm = Bitmap.createBitmap(foregroundBitmap, 0, 0, newWidth, oriHeight);
            mForeground.setImageBitmap(newBm);
		}
	}
	
	/**
	 * Returns to the 0–100 scale; stays 0 until setProgress runs with a foreground set.
	 */
	public float getPercent() {
		return mPercent * 100.0f;
	}
	
	/**
	 * Returns null when opening or decoding fails; the exception is only printed.
	 */
	public Bitmap getBitmapFromAssets(Context context,String fileName){
        AssetManager am=context.getResources().getAssets();
        Bitmap img=null;
        try {
            InputStream is = am.open(fileName);
            img = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }
}

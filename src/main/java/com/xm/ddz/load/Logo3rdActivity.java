/*
 * Shows the third-party logo image, loaded from the download folder, from assets or from the plain
 * path depending on m_Place, and plays xm_logo_ani over it. Either the end of the animation or a
 * 5-second timer, whichever comes first, calls LoadingManager.startNext and finishes the activity.
 * The launch is reported to Umeng and TalkingData on creation, and pause and resume are reported
 * as well.
 */
package com.xm.ddz.load;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.xm.ddz.UmengCount;
import com.xm.ddz.third.talkdata.TalkDataSdk;
import com.xm.ddz.xiaomi.mi.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Logo3rdActivity extends Activity {

    /**
     * Relative path, resolved against the assets root or the download resource root.
     */
    public static String              FILE_NAME  = "image/public/thirdLogo.png";

    /**
     * -1 means not yet resolved; isNeedShow overwrites it, and onCreate reuses it to skip another
     * blocking getFilePlace call.
     */
    public static int                 m_Place    = -1;
    /**
     * handler5 holds the 5-second fallback and handler0 holds the immediate run after the
     * animation ends.
     */
    Handler handler5 = new Handler();
    Handler handler0 = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        UmengCount.SC_Count(this, "SC_Launch_XMDDZ", "0000Logo3rdActivity");
        UmengCount.SC_CountData(this, "0000Logo3rdActivity");
        TalkDataSdk.sendTalkdataMessgae(0, "0000Logo3rdActivity");
        // Marks this step so that startNext moves on to the XM animation.
        LoadingManager.setSequence(LoadingManager.SEQ_3RD_PNG);
        if (m_Place == -1){
            m_Place = LoadingManager.getFilePlace(FILE_NAME);
        }
        ImageView vImage = null;

        if(m_Place == LoadingManager.FIND_IN_DOWNLOAD){//file is in download
            vImage = (ImageView) findViewById(R.id.image_view);
            Bitmap bm = BitmapFactory.decodeFile(UpgradeUtils.getDownloadResRoot() + File.separator + FILE_NAME);
            vImage.setImageBitmap(bm);
        }else if (m_Place == LoadingManager.FIND_NULL){//file found nowhere, try the plain path
            vImage = (ImageView) findViewById(R.id.image_view);
            Bitmap bm = BitmapFactory.decodeFile(FILE_NAME);
            vImage.setImageBitmap(bm);
        }else if (m_Place == LoadingManager.FIND_IN_ASSETS) {//file in asset
            vImage = (ImageView) findViewById(R.id.image_view);
            AssetManager am = getResources().getAssets();
            Bitmap bm = null;
            try {
                InputStream is = am.open(FILE_NAME);
                bm = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            vImage.setImageBitmap(bm);
        }

        // vImage is null only when m_Place matches none of the branches, and then only the timer
        // moves the sequence on.
        if(vImage != null){
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.xm_logo_ani);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                @TargetApi(11)
                public void onAnimationEnd(Animation animation) {
                    ImageView imageView = (ImageView) findViewById(R.id.image_view);
                    if (imageView != null) {
                        // setAlpha(float) needs API 11, hence the TargetApi annotation.
                        imageView.setAlpha(0.0F);
                    }
                    // Cancelling the pending fallback keeps startNext from running twice.
                    handler5.removeCallbacks(runnable);
                    handler0.postDelayed(runnable,0);
                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            vImage.setAnimation(anim);

            anim.start();
        }
        handler5.postDelayed(runnable,5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both callbacks keeps startNext from running after the activity is gone.
        handler5.removeCallbacks(runnable);
        handler0.removeCallbacks(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TalkingDataGA.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TalkingDataGA.onResume(this);
    }

    /**
     * Blocks in getFilePlace and stores the result in m_Place as a side effect.
     */
    public static boolean isNeedShow(){
        m_Place = LoadingManager.getFilePlace(FILE_NAME);
        if (m_Place == LoadingManager.FIND_NULL){
            return false;
        }else {
            return true;
        }
    }

    Runnable runnable = new Runnable() {
        public void run() {
            try {
                startNext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Advances the sequence first, then closes this logo.
     */
    private void startNext() {
        LoadingManager.startNext(this);
        this.finish();
    }
}

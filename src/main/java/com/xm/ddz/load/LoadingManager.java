/*
 * Static state machine for the launch sequence: m_Current records the step being shown, and
 * startNext advances through the third-party PNG logo, the XM animation and the XM PNG logo, then
 * launches XMDdz. Any step whose activity reports nothing to show is skipped, and each step is
 * reported through UmengCount. init binds the application context and initializes UpgradeUtils
 * only once, and setSequence calls it first. getFilePlace blocks until UpgradeUtils finishes its
 * resource-version setup, then chooses between assets and the download folder depending on which
 * one holds the newer resources.
 */
package com.xm.ddz.load;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xm.ddz.UmengCount;
import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.XMDdz;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LoadingManager {
    private static final String TAG        = "StartSequence";
    /**
     * A null m_Context also serves as the "not yet initialized" flag for init().
     */
    private static Context m_Context;
    private static int     m_Current;

    public static final int FIND_NULL         = 0;
    public static final int FIND_IN_ASSETS    = 1;
    public static final int FIND_IN_DOWNLOAD  = 2;

    public static final int SEQ_START    = 0;
    public static final int SEQ_3RD_MP4  = 1;
    public static final int SEQ_3RD_PNG  = 2;
    public static final int SEQ_XM_ANI   = 3;
    public static final int SEQ_XM_PNG   = 4;
    public static final int SEQ_MAINTAIN = 5;

    /**
     * Only the first call does anything; later calls leave m_Current untouched.
     */
    public static void init() {
        if (m_Context == null) {
            m_Current = SEQ_START;
            m_Context = DDZApplication.getInstance();
            UpgradeUtils.init(m_Context);
        }
    }

    /**
     * Each launch screen calls this from onCreate so that startNext knows which step comes next.
     */
    public static void setSequence(int seq){
        init();
        m_Current = seq;
    }

    public static boolean isHaveFileInAsset(String name){
        return UpgradeUtils.isFileExistsInAssets(name);
    }

    public static boolean isHaveFileInDownload(String name){
        File file = new File(UpgradeUtils.getDownloadResRoot() + File.separator + name);
        return file != null && file.exists();
    }

    /**
     * Polls every 100 ms on the calling thread with no timeout, so a call on the main thread
     * blocks it until UpgradeUtils is ready; an interrupt is printed and polling continues.
     */
    public static int getFilePlace(String name){
        while (!UpgradeUtils.ismIsResVerInitFinish()){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // When assets hold the newer resources, assets are checked first and the download folder
        // is the fallback; otherwise the download folder wins whenever it has the file.
        if(UpgradeUtils.IsNewResInAssets()){//如果asset里是新资源
            if(isHaveFileInAsset(name)){//如果在asset里面新资源这个logo
                return FIND_IN_ASSETS;
            }else if(isHaveFileInDownload(name)){//如果这个logo是更改的老的logo
                return FIND_IN_DOWNLOAD;
            }else {
                return FIND_NULL;
            }
        }else {//如果asset里是老资源
            if(isHaveFileInDownload(name)){//如果在download里新资源这个logo
                return FIND_IN_DOWNLOAD;
            }else if(isHaveFileInAsset(name)){//如果这个logo是更改的老的logo
                return FIND_IN_ASSETS;
            }else {
                return FIND_NULL;
            }
        }
    }

    /**
     * Returns null if the asset cannot be opened.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = m_Context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * The checks run in sequence: a matching step either shows its screen and returns, or
     * increments m_Current so the next check matches in the same call. Example: from SEQ_3RD_MP4
     * with no third-party PNG, m_Current becomes 2, and if the XM animation is needed it is shown.
     * SEQ_START and SEQ_MAINTAIN match no branch, so the call does nothing.
     */
    public static void startNext(Context context) {
        if (m_Current == SEQ_3RD_MP4){//假如当前播的是第三方的mp4,那下一个logo应该是第三方png
            UmengCount.SC_Count(context, "SC_Launch_XMDDZ", "0110show3rdPngLogo");
            UmengCount.SC_CountData(context, "0110show3rdPngLogo");
            // Logo3rdActivity.isNeedShow also refreshes Logo3rdActivity.m_Place through
            // getFilePlace.
            if(isNeed3rdPngLogo()){
                show3rdPngLogo(context);
                return;
            }else {
                m_Current++;
            }
        }
        if (m_Current == SEQ_3RD_PNG){//假如当前播的是第三方的png,那下一个个logo应该是XM的mp4
            UmengCount.SC_Count(context, "SC_Launch_XMDDZ", "0120showXMAniLogo");
            UmengCount.SC_CountData(context, "0120showXMAniLogo");
            if(isNeedXMAniLogo()){
                showXMAniLogo(context);
                return;
            }else {
                m_Current++;
            }
        }
        if (m_Current == SEQ_XM_ANI){//假如当前播的是XM的mp4,那下一个个logo应该是第XM的png
            UmengCount.SC_Count(context, "SC_Launch_XMDDZ", "0130showXMPngLogo");
            UmengCount.SC_CountData(context, "0130showXMPngLogo");
            if(isNeedXMPngLogo()){
                showXMPngLogo(context);
                return;
            }else {
                m_Current++;
            }

        }
        if (m_Current == SEQ_XM_PNG){
            UmengCount.SC_Count(context, "SC_Launch_XMDDZ", "0140startCocos2dx");
            UmengCount.SC_CountData(context, "0140startCocos2dx");
            // Leaves m_Current at 5, equal to SEQ_MAINTAIN, so later startNext calls do nothing.
            m_Current++;
            startCocos2dx(context);//假如当前播的是XM的png,那下一个应该是cocos2dx
            return;
        }
    }

    private static boolean isNeed3rdPngLogo(){
        return Logo3rdActivity.isNeedShow();
    }

    private static void show3rdPngLogo(Context context){
        Intent nextIntent = new Intent(context, Logo3rdActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(nextIntent);
    }

    private static boolean isNeedXMAniLogo(){
        return XMVideoViewActivity.isNeedShow();
    }

    private static void showXMAniLogo(Context context){
        Intent nextIntent = new Intent(context, XMVideoViewActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(nextIntent);
    }

    private static boolean isNeedXMPngLogo(){
        return LogoXMActivity.isNeedShow();
    }

    private static void showXMPngLogo(Context context){
        Intent nextIntent = new Intent(context, LogoXMActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(nextIntent);
    }

    private static void startCocos2dx(Context context) {
        Intent nextIntent = new Intent(context, XMDdz.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(nextIntent);
    }

    public static void showMaintain(Context context){
        Intent nextIntent = new Intent(context, MaintainActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(nextIntent);
    }


}

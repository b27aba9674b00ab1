/*
 * Shows a maintenance page loaded from ConnectCfg.getMaintain_url() in a WebView with JavaScript
 * enabled, and exposes this activity to the page's scripts as "MaintainActivity". Links load in
 * the same view, downloads go to an ACTION_VIEW intent, and the loading text hides when progress
 * reaches 100. The back key leads to exit(), which either finishes and then asks XMDdz to destroy
 * its activity, or ends the process.
 */
package com.xm.ddz.load;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xm.ddz.xiaomi.mi.R;
import com.xm.ddz.xiaomi.mi.XMDdz;

public class MaintainActivity extends Activity {

    WebView webView;
    TextView textView;
    /**
     * Read from the "StartType" extra; false when the intent has no extras.
     */
    boolean mIsStartFromC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintain_layer);
        // SEQ_MAINTAIN matches no branch of LoadingManager.startNext, so the sequence stops here.
        LoadingManager.setSequence(LoadingManager.SEQ_MAINTAIN);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mIsStartFromC = extras.getBoolean("StartType");
        }else{
            mIsStartFromC = false;
        }

        textView = (TextView)findViewById(R.id.textView_loading);
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(ConnectCfg.getMaintain_url());
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(false);
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "MaintainActivity");
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            // Loading the URL here and returning true keeps navigation inside the WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.d("ddz", "exit");
            try {
                // Sleeps one second on the main thread before exiting.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit(){
        // With StartType true the activity finishes, and 500 ms later XMDdz gets DESTORY_ACTIVITY;
        // otherwise System.exit ends the whole process.
        if(mIsStartFromC) {
            this.finish();
            // Created on the main thread, so the runnable runs there after finish() has been
            // requested.
            Handler handler0 = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        XMDdz.sendMessageFromJni(XMDdz.DESTORY_ACTIVITY, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler0.postDelayed(runnable, 500);
        }else{
            System.exit(0);
        }
    }
}

/*
 * Shows a web page as a popup over the game activity and bridges it to native code. XmWebMessage's
 * handler first delivers a JSON config through SetContent (token, url, uid, screen) and extra data
 * through SetExpand. LoadWebView then calls openWebview, which builds a FrameLayout holding a
 * background image, the WebView and a close-button row. Page JavaScript reaches back through
 * WebAppInterface, registered as XmWebClass, to read the stored values, forward JSON to native
 * code or jump to a scene, with native calls posted to the GL thread. Closing by button, back key
 * or scene jump ends in removeWebView, which tears the views down and reports WEB_VIEW_CLOSE to
 * native code.
 */
package com.xm.web;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xm.ddz.load.UpgradeUtils;
import com.xm.ddz.utils.Utils;
import com.xm.ddz.xiaomi.mi.XMDdz;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import elsavio.ThirdXmUtils;

public class XmWebView
{    
    // 资源图片
    private final static String WEB_BG_FILE_NAME = "image/web/web_bg.png";
    private final static String WEB_CLOSE_FILE_NAME = "image/web/close.png";
    private final static String WEB_BG_LARGE_FILE_NAME = "image/web/zhuomian_bg.jpg";
    private final static String WEB_CLOSE_LARGER_FILE_NAME = "image/web/btn_tuichu_xiao.png";
    private final static String TAG = "XmWebView";

    
    /**
     * Set by the constructor, so the most recently constructed instance is the one Instance
     * returns.
     */
    private static XmWebView gs_XmWebView = null;

	// 定义一些图标展示样式  
    public static int Circle = 1;  
    public static int Horizontal = 2;  
    
	/**
	 * Once set, later openWebview calls skip clearCache. It stays false while gDebug is on, so
	 * debug builds clear the cache on every open.
	 */
	private static boolean g_IsClearCashes = false;
	private static boolean gDebug = false;//默认debug的开关
	private XMDdz m_XMDdz = null;
	private ProgressDialog m_ObjDialog;
    private ProgressBar progressBar = null;
    private XimiProgress progressBar_circle_progress = null;
    private int progressStyle = Circle;  
    private RelativeLayout progressBar_circle = null;  
    private boolean isAdd = false;
    
	WebView m_webView;
    Button m_backButton;
    ImageView m_imageView;
    FrameLayout m_webLayout;
    LinearLayout m_topLayout;
    private XmWebMessage m_XmWebMessage;
    
	//客户端向服务端发送的相关数据
	private String m_Data_String = "";
	
	//服务端返回的数据
	private String m_Token = "";
	private String m_Url = "";
	private String m_Uid = "";
	private String m_Expand = "";
	/**
	 * A value of 1 selects full screen in LoadWebView; any other value gives the windowed popup.
	 */
	private int		m_IsFullScreen = 0;
	private boolean m_IsVisible = false;
    /**
     * Sent to native code as the message type, with content 0, whenever the popup layout is torn
     * down.
     */
    public static int WEB_VIEW_CLOSE = 1000;

	// 按消息编号跳转场景
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is taken directly as the scene index. The handler is bound to the thread
			// that constructed this object.
			int index = msg.what;
			JumpSenceByIndex(index);
		}
	};
    
	public XmWebView(XMDdz aXMDdz)
	{
		m_XMDdz = aXMDdz;
		gs_XmWebView = this;//保存对象
		// Registers this view as the target of XmWebMessage's handler, and creates that handler if
		// none exists yet.
		m_XmWebMessage = new XmWebMessage(this);
	}
	public static XmWebView Instance()
    {
		return gs_XmWebView;
    }


	public void SetVisible(boolean aIsVisible){
		m_IsVisible = aIsVisible;
	}
	public boolean IsVisible(){
		return m_IsVisible;
	}
    /**
	 * 在GL线程中把json消息发给C++
	 * @param jsons
     */
	public void SendMsgToCppByJson(final String jsons)
	{
		// JavaScript interface calls arrive off the GL thread, so the native call is posted to the
		// GL thread rather than made here.
		this.m_XMDdz.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				XmWebMessage.SendWebMessageToCppBrige(jsons);
			}
		});
	}
	/**
	 * 跳转场景并关闭网页
	 * @param aindex
     */
	public void JumpSenceByIndex(final int aindex)
	{
		// Runs on the GL thread: it notifies native code of the scene first, then schedules the
		// popup's removal.
		this.m_XMDdz.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				XmWebMessage.SendWebMessageJsJumpScene(aindex);
				CloseWebView();
			}
		});
	}	
	/**
	 * 关闭处理函数
     */
	public void CloseWebView()
	{
		this.m_XMDdz.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					// cwjHandler belongs to the thread that constructed this object, so
					// removeWebView runs there one second later, not on the GL thread.
					cwjHandler.postDelayed(mUpdateResults, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	}

    final Handler cwjHandler = new Handler();
	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable()
	{
		public void run()
		{
			removeWebView();
		}
	};
 
	
	//设置从服务端拿到的数据
	public void SetContent(String str)
	{
		// Fields are assigned in order token, url, uid, screen. A missing key throws at that
		// point, so earlier fields keep the new values and later ones keep the old. For example,
		// {"token":"a","url":"b"} updates m_Token and m_Url but leaves m_Uid and m_IsFullScreen
		// unchanged.
		m_Data_String = str;

		try {
	    	JSONTokener jsonParser = new JSONTokener(m_Data_String);
			JSONObject content = (JSONObject) jsonParser.nextValue();
			m_Token = content.getString("token");
			m_Url = content.getString("url");
			m_Uid = content.getString("uid");
			m_IsFullScreen = content.getInt("screen");
			System.out.println(m_Token);
			System.out.println(m_Uid);
			System.out.println("cpp url = " + m_Url);
		} catch (JSONException ex) {
    		System.out.println(ex.toString());
		} 
	}
	//扩展数据
	public void SetExpand(String str){
		m_Expand = str;
	}
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
        
        /**
         * Returns whatever SetContent last stored, or an empty string before any content arrives.
         */
        @JavascriptInterface
        public String GetToken() {
            return m_Token;
        }
        @JavascriptInterface
        public String GetUid(){
        	return m_Uid;
        }
        @JavascriptInterface
        public String GetExpand(){
        	return m_Expand;
        }
        @JavascriptInterface
        public String GetCid(){
        	return Utils.getDeviceInfo(Utils.DIT_CHANNELID);
        }
        
        @JavascriptInterface
        public void JumpScene(int aIndex){
        	// Goes through JumpSenceByIndex, so the native call and the close request are posted
        	// to the GL thread.
        	JumpSenceByIndex(aIndex);
        }
        
        @JavascriptInterface
        public void SendMsgToCpp(String jsons)
        {
        	System.out.println("tocpp = " + jsons);
        	SendMsgToCppByJson(jsons);
        }  
        
        @JavascriptInterface
        public void CloseApp(){
        }
    }    
    public void LoadWebView()
    {
		if ( m_Token != null && m_Url != null )
		{
			// For example, screen 1 opens full screen, while screen 0 or 2 opens the windowed
			// popup.
			boolean isFullScreen = (m_IsFullScreen == 1)?true:false;
			openWebview(m_Url, isFullScreen);
		}
    }
    
    /*******
     * 可传入参数
     * @param url 要加载的url连接
     * @param aIsFullScreen 是否全屏（true：全屏，false：背景图的大小，内边距由WebActivityCfg设置）
     */
    @SuppressLint("SetJavaScriptEnabled")
	public void openWebview(String url, boolean aIsFullScreen) {
        if(gDebug)
        {
        	//测试页面
        	url = "http://192.168.6.102/test/demos/activetest.html";
        }
    	
    	SetVisible(true);

		// An open page is torn down first. That also sends WEB_VIEW_CLOSE and clears m_webLayout,
		// so a fresh layout is built below.
		if (m_webView != null)
        {
        	System.out.println("m_webview is null...return");
        	removeWebView();
        }
                     
		// 获取屏幕尺寸
		Display mDisplay = m_XMDdz.getWindowManager().getDefaultDisplay();
		float width = mDisplay.getWidth();
		float height = mDisplay.getHeight();
		// Scales the 1280-pixel design width to the screen. On a 1920-pixel-wide display the scale
		// is 1.5.
		float scale = width / 1280;
		Log.d(TAG, "width=" + width + " height=" + height);
		// 加载背景图片

		String bg_image_src = WEB_BG_LARGE_FILE_NAME;
		String close_image_src = WEB_CLOSE_LARGER_FILE_NAME;
		// The windowed popup uses the smaller background and close images. Full screen uses the
		// larger pair.
		if(!aIsFullScreen)
		{
			bg_image_src = WEB_BG_FILE_NAME;
			close_image_src = WEB_CLOSE_FILE_NAME;
		}
		Bitmap mBmBg = UpgradeUtils.LoadRes(bg_image_src);
		Bitmap mBmBgClose = UpgradeUtils.LoadRes(close_image_src);
                
		// 创放webview layout
		if(m_webLayout==null)
		{
			m_webLayout = new FrameLayout(m_XMDdz);
            FrameLayout.LayoutParams lytp;
            if (aIsFullScreen) {
                lytp = new FrameLayout.LayoutParams((int) width, (int) height);
                Log.d(TAG, "create full m_webLayout");
            }else{
                int temp_width;
                int temp_height;
                // A missing background, or one narrower than 500 px, makes the layout fill the
                // screen. Otherwise the background is scaled: a 1000x600 image at scale 1.5 gives
                // 1500x900.
                if (mBmBg == null || mBmBg.getWidth() < 500) {
                    temp_width = (int) width;
                    temp_height = (int) height;
                } else {
                    temp_width = (int) (mBmBg.getWidth() * scale);
                    temp_height = (int) (mBmBg.getHeight() * scale);
                }
                lytp = new FrameLayout.LayoutParams(temp_width, temp_height);
            }
            lytp.gravity = Gravity.CENTER;
            m_XMDdz.addContentView(m_webLayout, lytp);
		}
		else
		{
			// Reached only when a layout reference survives, as after deleteWebView, which hides
			// the layout but keeps it. removeWebView nulls it.
			m_webLayout.setVisibility(WebView.VISIBLE);
		}
		
		// 创建webview
		m_webView = new WebView(XMDdz.mContext);
		// WebView's clearCache(true) also removes disk files, and the cache is shared across the
		// app.
		if (g_IsClearCashes==false) {
			// 清除网页访问留下的缓存
			// 由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序.
			if (false == gDebug) {
				g_IsClearCashes = true;
			}
			m_webView.clearCache(true);
		}
		
		m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setSupportZoom(true);
        // GBK applies only to pages that declare no charset of their own.
        m_webView.getSettings().setDefaultTextEncodingName("GBK");
        m_webView.requestFocus();
        // 取消滚动条
        m_webView.setHorizontalScrollBarEnabled(false);
        m_webView.setVerticalScrollBarEnabled(false);
        m_webView.requestFocusFromTouch();
        // URLs containing "tel:" are swallowed: true is returned and nothing is loaded. Every
        // other URL is loaded in this same WebView.
        final WebViewClient telLinks = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 判断tel之前的内容，如：tel://119、tel://120、tel://114，这些内容并不能被sdk处理
                if (url.indexOf("tel:") < 0) {
                    // the bridge stays only on the host of the page that the server gave
                    if (String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(m_Url).getHost())) {
                        // String.valueOf turns a null host into "null". The bridge stays only
                        // while the new URL's host equals the host of m_Url; any other host has it
                        // removed.
                        view.addJavascriptInterface(new WebAppInterface(m_XMDdz), "XmWebClass");
                    } else {
                        view.removeJavascriptInterface("XmWebClass");
                    }
                    // 在当前的webview中跳转到新的url
                    view.loadUrl(url);
                }
                return true;
            }
        };
        // This client is replaced by the second setWebViewClient call below, which hands URL
        // handling back to telLinks.
        m_webView.setWebViewClient(telLinks);
                  
        // Downloads are handed to another app through ACTION_VIEW. If no app can handle the URL,
        // the failure is only logged.
        m_webView.setDownloadListener(new DownloadListener() 
    	{
        	public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) 
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				
				try {
					m_XMDdz.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.d(TAG, e.toString());
				}
			}
        });
        m_webView.setWebViewClient(new WebViewClient() {
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		return telLinks.shouldOverrideUrlLoading(view, url);
        	}

        	// Input is disabled while a page loads and re-enabled on finish. Because the WebView
        	// starts INVISIBLE, the first page appears only once it has finished loading.
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		            if(m_webView!= null){
		                m_webView.setEnabled(false);
		            }
		        }

		        public void onPageFinished(WebView view, String url) {
		            if(m_webView!= null){
		                m_webView.setEnabled(true);
		                m_webView.setVisibility(WebView.VISIBLE);
		            }
		        }
		    });
        
        m_webView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        	            return super.onJsAlert(view, url, message, result);
        	        }
    
        	    // Each variant keeps its callback in mUploadMessage and starts a chooser with
        	    // FILECHOOSER_RESULTCODE. The activity result carrying that code is the reply to
        	    // this request.
        	    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        	        mUploadMessage = uploadMsg;
        	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        	        i.addCategory(Intent.CATEGORY_OPENABLE);
        	        i.setType("image/*");
        	        m_XMDdz.startActivityForResult(Intent.createChooser(i, "File Chooser"),
        	                FILECHOOSER_RESULTCODE);
        	    }
            
        	    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        	        mUploadMessage = uploadMsg;
        	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        	        i.addCategory(Intent.CATEGORY_OPENABLE);
        	        i.setType("*/*");
        	        m_XMDdz.startActivityForResult(Intent.createChooser(i,
        	                "File Browser"), FILECHOOSER_RESULTCODE);
        	    }
            
        	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
        	            String capture) {
        	        mUploadMessage = uploadMsg;
        	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        	        i.addCategory(Intent.CATEGORY_OPENABLE);
        	        i.setType("image/*");
        	        m_XMDdz.startActivityForResult(Intent.createChooser(i, "File Chooser"),
        	                FILECHOOSER_RESULTCODE);
        	    }
        });
        
        m_webView.setVisibility(WebView.INVISIBLE);

        FrameLayout.LayoutParams lytpweb;
        // Defaults are in background-image pixels and apply when the config is empty or
        // unreadable. Keys are read Top, Right, Bottom, Left, so a missing Bottom keeps the Top
        // and Right values from the file but leaves Bottom and Left at their defaults.
        float l = 43, r = 43, t = 88, b = 41; // 左、右、上、下
        String sLayoutCfg = ThirdXmUtils.ReadConfigFile("data/WebActivityCfg.json");
        Log.i(TAG, "webview Layout info:" + sLayoutCfg);
        JSONTokener jsonParser;
        JSONObject oRootObject;
        JSONObject oLayoutItem;
        try {
            if(""!=sLayoutCfg)
            {
                jsonParser = new JSONTokener(sLayoutCfg);
                oRootObject = (JSONObject) jsonParser.nextValue();
                oLayoutItem = oRootObject.getJSONObject("PopupViewPadding");

                t = oLayoutItem.getInt("Top");
                r = oLayoutItem.getInt("Right");
                b = oLayoutItem.getInt("Bottom");
                l = oLayoutItem.getInt("Left");
                Log.i(TAG, "webview padding-->top:" + t + ", right:" + r +", bottom:" +b +", left:" +l);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG,e.toString());
        }
          // With a background at scale 1.5 and the default padding, a 1000x600 image gives a
          // 1371x706 WebView with margins top 132, bottom 61, left 64 and right 64.
          if (aIsFullScreen || mBmBg == null) {
              lytpweb = new FrameLayout.LayoutParams((int) width,
                      (int) height);
              lytpweb.bottomMargin = 0;
              lytpweb.topMargin = 0;
              lytpweb.leftMargin = 0;
              lytpweb.rightMargin = 0;
              Log.d(TAG, "create full webview layout");
          }else{
              lytpweb = new FrameLayout.LayoutParams((int) ((mBmBg.getWidth() - l - r)
                      * scale), (int) ((mBmBg.getHeight() - t - b) * scale));

              lytpweb.bottomMargin = (int) (b * scale);
              lytpweb.topMargin = (int) (t * scale);
              lytpweb.leftMargin = (int) (l * scale);
              lytpweb.rightMargin = (int) (r * scale);
          }
        		
        m_webView.setLayoutParams(lytpweb);
                
        // Registered before the first load whatever the host is. The host check in telLinks
        // governs only later navigations.
        m_webView.addJavascriptInterface(new WebAppInterface(m_XMDdz), "XmWebClass");    
    		
        if (mBmBg != null)
        {    	
        	m_imageView = new ImageView(XMDdz.mContext);
            m_imageView.setImageBitmap(mBmBg);
            // FIT_XY stretches the background to the full layout size, ignoring its aspect ratio.
            m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);                
        }
                
        m_topLayout = new LinearLayout(XMDdz.mContext);
        m_topLayout.setOrientation(LinearLayout.VERTICAL);
        // 创造关闭按钮    		
        m_backButton = new Button(XMDdz.mContext);
        // The close image is scaled by the same screen factor as the popup.
        m_backButton.setBackgroundDrawable(new BitmapDrawable(m_XMDdz.getResources(), XMDdz.scaleBitmap(mBmBgClose, scale)));
        LinearLayout.LayoutParams lypt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lypt.gravity = Gravity.RIGHT;
        m_backButton.setLayoutParams(lypt);
                
        m_backButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// 点击关闭按钮直接关闭网页
        		if (m_webView.canGoBack()) {    				
        			removeWebView();
        		}
        		else {
            		removeWebView();
        		}
        	}
        });
                
        // FrameLayout stacks children in the order they are added: background at the bottom, the
        // WebView above it, and the button row added last on top.
        if (m_imageView != null)
        {
            m_webLayout.addView(m_imageView);
        }

		m_topLayout.addView(m_backButton);
        m_webLayout.addView(m_webView);
        
        isAdd = false;
        m_webView.loadUrl(url);
        m_webLayout.addView(m_topLayout);
    }        
    /**
     * Tears the popup down child by child and nulls each reference, so the next openWebview
     * rebuilds everything. A second call finds m_webLayout null and sends nothing.
     */
    public void removeWebView()
    {
		SetVisible(false);

		if (m_webLayout !=null)
        {
            if (m_imageView != null)
            {
                m_webLayout.removeView(m_imageView);
                m_imageView.destroyDrawingCache();
                m_imageView = null;
            }
            
            if (m_topLayout != null)
            {
                m_topLayout.removeView(m_backButton);
                m_backButton.destroyDrawingCache();
                 
                if ( m_webView != null )
                {
                    m_webLayout.removeView(m_webView);
                    m_webView.destroy();
                    m_webView = null;
                }
                 
                m_webLayout.removeView(m_topLayout);
                m_topLayout.destroyDrawingCache();
				m_topLayout = null;
            }
                 
            // The layout is also detached from its parent, so the next open adds a new one to the
            // content view.
            m_webLayout.setVisibility(WebView.GONE);
            ((ViewGroup) m_webLayout.getParent()).removeView(m_webLayout);
            m_webLayout = null;	 

    		// Goes through SendWebMessgesI, so native code hears of the close on the GL thread.
    		XmWebMessage.SendWebMessgesI(XmWebView.WEB_VIEW_CLOSE, 0);
    		// Gives focus back to the game surface so the back key is no longer routed to the
    		// WebView.
    		if(m_XMDdz!=null && m_XMDdz.mGLSurfaceView!=null)
    		{
    			//使得游戏OpenglSurfaceView获得焦点（为了不再拦截返回按钮）
    			m_XMDdz.mGLSurfaceView.requestFocus();
    		}
        }
    }
    //webview退出，删除webview所有资源
    public void deleteWebView()
    {
    	// Unlike removeWebView, this keeps m_webLayout, m_imageView and m_topLayout referenced and
    	// leaves the layout attached but GONE. The next openWebview then reuses that layout.
    	SetVisible(false);

    	if (m_webLayout != null)
        {
             if (m_imageView != null)
             {
                 m_webLayout.removeView(m_imageView);
                 m_imageView.destroyDrawingCache();
             }
             
             if (m_topLayout != null)
             {
                m_topLayout.removeView(m_backButton);
                m_backButton.destroyDrawingCache();
                 
                if ( m_webView != null )
                {
                    m_webLayout.removeView(m_webView);
                    m_webView.destroy();
					m_webView = null;
                 }
                 
                m_webLayout.removeView(m_topLayout);
                m_topLayout.destroyDrawingCache();
             }
                 
             m_webLayout.setVisibility(WebView.GONE);
  		     XmWebMessage.SendWebMessgesI(XmWebView.WEB_VIEW_CLOSE, 0);
         }
    }
    
    /**
     * Returns true only when a WebView exists and the key is back, so the caller can stop further
     * handling of the key.
     */
    public boolean onKeyDown(int keyCoder, KeyEvent event) 
	{
		boolean isBreak = false;
		
		if (m_webView != null)
		{
	    	// 如果点击返回按钮就执行后退操作   	
	    	if ((KeyEvent.KEYCODE_BACK == keyCoder)) 
	    	{			
	    		// Back steps through page history first. Only when no history is left does it
	    		// close the popup.
	    		if (m_webView.canGoBack()) 
	    		{			
	    			m_webView.goBack();
	    		} 
	    		else 
	    		{
	    	        removeWebView();
	    		}
	    		isBreak = true;
			}
		}
		return isBreak;
	}
    
    /**
     * Request code passed with every file-chooser intent started above.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public ValueCallback<Uri> mUploadMessage;
}

/*
 * Carries events between native code and the web popup in both directions. Native code calls
 * sendMessage, which posts to a Handler created by the first XmWebMessage constructed. That
 * handler feeds content into the XmWebView most recently passed to the constructor, or asks it to
 * open. The outbound methods call native functions, and some wrap the call in runOnGLThread so it
 * runs on the GL thread.
 */
package com.xm.web;

import android.os.Handler;
import android.os.Message;

import com.xm.ddz.xiaomi.mi.XMDdz;

public class XmWebMessage {
	
	/**
	 * 不同的消息类型
	 */
    public static final int WEB_EVENT_CONTENT = 0;//保存内容
    public static final int WEB_EVENT_EXPAND_CONTENT = 1;//保存扩展内容
	public static final int WEB_EVENT_OPEN_BROWSER = 2;// 打开浏览器，展示网页
    
 
    /**
     * Created once, in the first constructor call, and bound to the Looper of the thread making
     * that call. Later instances reuse it.
     */
    static JniHandlerListener jnihandlerListener = null;

    /**
     * Static, so each new instance redirects every handler event to the latest view.
     */
    private static XmWebView m_XmWebView;
    
    public XmWebMessage(XmWebView aWebView)
	{
    	m_XmWebView = aWebView;
    	
		if (jnihandlerListener == null)
		{
			jnihandlerListener = new JniHandlerListener();
		}
	}

	public class JniHandlerListener extends Handler {
        public JniHandlerListener() {}
        
		@Override
		public void handleMessage(Message msg) {
	        super.handleMessage(msg);

	        switch (msg.what) 
			{
	           case WEB_EVENT_CONTENT:{
				   String sTempContent = (String) msg.obj;   
				   m_XmWebView.SetContent(sTempContent);				   
	               break;
	           }
	           case WEB_EVENT_EXPAND_CONTENT:{
				   String sExpanContent = (String) msg.obj;
				   m_XmWebView.SetExpand(sExpanContent);
	                break;
	            }
	            case WEB_EVENT_OPEN_BROWSER:
	            	m_XmWebView.LoadWebView();
	                // 加载
	                break;
	            default:
	            	System.out.println("Waring: no message type to hander");
	                // Should not happen
	                break;
	        }
	    }		
	}	
	
	/**
	 * Unknown types are only logged and never posted.
	 */
	public static void sendMessage(int type, String content)
	{
		switch (type) {
        	// 保存文本
        	case WEB_EVENT_CONTENT:
        		sendMessageFromJni(type, content);
        		break;
        	case WEB_EVENT_EXPAND_CONTENT:
        		sendMessageFromJni(type, content);
        		break;
        	case WEB_EVENT_OPEN_BROWSER:
        		sendMessageFromJni(type, content);
        		break;
        	default: {
        		System.out.println("Waring: no mssage type...");
        		break;
        	}            	
        }		
	}
	
    /**
     * A XmWebMessage must have been constructed first, because the handler field is null before
     * that. Null or empty content is posted as an empty message, so msg.obj is null when it
     * arrives.
     */
    public static void sendMessageFromJni(int event, String content) { 
    	
    	if (content == null || content.length() == 0)
    	{
    		jnihandlerListener.sendEmptyMessage(event);
    	} else {   		
    		jnihandlerListener.sendMessage(jnihandlerListener.obtainMessage(event, content)); 	
    	}    		
    }
    
    /**
     * Posts to the GL thread before calling native code. XmWebView uses it to report
     * WEB_VIEW_CLOSE with content 0.
     */
    public static void SendWebMessgesI(final int type, final int content)
    {
    	XMDdz.mXMDdz.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				SendWebMessageToNativeI(type, content);
			}
		});
    }    

    public static void OnSendWebMessgesToCPP(final String jsons)
    {
    	XMDdz.mXMDdz.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				SendWebMessageToCppBrige(jsons);
			}
		});    	
    }
    
    /**
     * Calls native code directly, with no GL-thread hop. The shown caller JumpSenceByIndex already
     * runs it inside runOnGLThread.
     */
    public static void SendWebMessageJsJumpScene(final int sid)
    {
    	SendWebMessageToNativeJs(sid);
    }
    public static void SendWebMessageToCppBrige(final String jsons)
    {
    	SendWebMessageToCPP(jsons);
    }
    
    private static native void SendWebMessageToNativeI(int type, int content);
    private static native void SendWebMessageToCPP(String json);
    private static native void SendWebMessageToNativeJs(int index);
}

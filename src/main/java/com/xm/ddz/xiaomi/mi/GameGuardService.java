/*
 * Bound service that collects crash-report fields from a client over the IExceptionReportApi
 * binder interface and posts them as an HTTP form. Binding arms a report by setting the exit code
 * to ErrorCodeUnknown; the client disarms it by sending code 0, and if it unbinds while still
 * armed, onUnbind sends the log. Codes 1 to 4 only store the device ID, error type, log text and
 * target URL in static fields, which the background post reads later. Any other code is sent at
 * once, and nothing is sent until a URL has been stored.
 */
package com.xm.ddz.xiaomi.mi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.xm.ddz.aidl.IExceptionReportApi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GameGuardService extends Service {
    public static final int ErrorCodeNone = 0;
    public static final int ErrorCodeUnknown = -1;
    
    /**
     * Static, so the armed state and report fields are shared by the service and its binder stub;
     * a value below 0 means a report is still due on unbind.
     */
    private static int gExitCode = ErrorCodeNone;
    private static String gHttpPostURL;
    private static String gDeviceID;
    private static String gLogMessage;
    private static String gErrorType;
    private static IExceptionReportApiImpl gIExceptionReportApiImpl;

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("==============onBind");
        // The stub is created once and reused by later binds until onDestroy clears it.
        if (gIExceptionReportApiImpl == null) {
            gIExceptionReportApiImpl = new IExceptionReportApiImpl();
        }		
        // Armed on each bind; it stays negative unless the client sends code 0 or a direct report
        // resets it.
        gExitCode = ErrorCodeUnknown;
		return gIExceptionReportApiImpl;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("==============onUnbind");
        if (gExitCode < 0) {
            postLog();
        }
		// Returning false asks the system not to call onRebind for later binds.
		return false;
	}

	@Override
	public void onCreate() {
		System.out.println("==============onCreate!" + android.os.Process.myPid());
		super.onCreate();
        // Each newly created service starts disarmed.
        gExitCode = ErrorCodeNone;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("==============onStartCommand!");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		System.out.println("==============onDestroy!" + this);
		gIExceptionReportApiImpl = null;
		super.onDestroy();
	}

    private void postLog() {
        System.out.println("===!!!exit with error:" + gExitCode);
        
        // Send exception log
        Thread report = new Thread() {
        	@Override
        	public void run() {
                post();
        	}
        };
        report.start();
        
    }
    
	private class IExceptionReportApiImpl extends IExceptionReportApi.Stub {
		@Override
		public void postMessage(int errroCode, String additionalInfo) throws RemoteException {
            System.out.println("====Service receive Report:" + errroCode + "=" + additionalInfo);
            // Codes 1 to 4 each set one report field and send nothing, so they must arrive before
            // an error if the report is to carry that data.
            switch (errroCode) {
                case 0:
                    gExitCode = ErrorCodeNone;
                    break;
                case 1:
                    gDeviceID = additionalInfo;
                    break;
                case 2:
                    gErrorType = additionalInfo;
                    break;
                case 3:
                    gLogMessage = additionalInfo;
                    break;
                case 4:
                    gHttpPostURL = additionalInfo;
                    break;
                // Any code outside 0 to 4, negative ones included, counts as an error:
                // postMessage(7, "x") stores type "7" and log "x", starts a post, then resets the
                // exit code to ErrorCodeNone so the following unbind does not send it again.
                default:
                    gExitCode = errroCode;
                    gErrorType = String.valueOf(errroCode);
                    gLogMessage = additionalInfo;
                    postLog();        
                    gExitCode = ErrorCodeNone;
                    break;
            }
		}
	}
	
    void post() {
        // Without a stored URL nothing is sent, and the stored fields are left unchanged.
        if (gHttpPostURL != null) {
            HttpPost httpRequest = new HttpPost(gHttpPostURL);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("device", gDeviceID));
            params.add(new BasicNameValuePair("type", gErrorType));
            params.add(new BasicNameValuePair("log", gLogMessage));
            try {
                // The fields go as a UTF-8 URL-encoded form body with the keys device, type and
                // log.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpRequest); 
                // The body is read only for status 200; in either case the outcome is just
                // printed.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    System.out.println("=====ok:" + strResult);
                } else {
                    System.out.println("===== report log err");
                }
                httpClient.getConnectionManager().shutdown();
            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();
            } catch (UnsupportedEncodingException usee) {
                usee.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("=======post over");
        }
    }
}

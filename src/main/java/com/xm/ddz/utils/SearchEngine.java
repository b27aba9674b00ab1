/*
 * Downloads the address passed to search into an in-memory byte buffer and reports progress to a
 * SearchCallBack through an Android Handler. search configures the RemoteSearchData loader, starts
 * a timeout Timer, then calls tryToLoad. Each loading state that handleLoading receives becomes a
 * signal queued by sendSignal, and the Handler built in init turns each signal into a callback
 * call. The result object is shared by the loader, the timeout path and the Handler. If the
 * timeout fires, the result object is dropped, so any later signal reports a null buffer and
 * found=false.
 */
package com.xm.ddz.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SearchEngine {
    
    /**
     * Timeout in milliseconds, 20000 by default; setSearchTimeOut clamps negative values to 0.
     */
    private int mSearchTimeOut ;
    /**
     * Set true only by onSearchTimeOut and reset by startSearchTimer, so it describes the latest
     * search.
     */
    private boolean mIsSearchTimeOut ;
    
    /**
     * Used as Message.what values, so they must stay distinct for the switch in handleMessage.
     */
    private final int SIGNAL_PrepareSearch = 0 ;
    private final int SIGNAL_SearchStart = 1 ;
    private final int SIGNAL_Searching = 2 ;
    private final int SIGNAL_SearchStop = 3 ;
    private final int SIGNAL_FinishSearch = 4 ;
    
    private Timer mSearchTimer ;
    private TimerTask mSearchTask ;
    private Handler mHandler =  null;
    private SearchCallBack mSearchCallBack = null ;
    private String mSearchArg = null ;
    private RemoteSearchData mSearchResultObject = null ;
    
    /**
     * Every method is called from the Handler, on the thread whose Looper it was bound to.
     */
    public static interface SearchCallBack {
        void onPrepareSearch() ;
        void onSearchStart() ;
        void onSearching();
        /**
         * b may be null, and b.length can exceed valueSize; only the first valueSize bytes hold
         * loaded data.
         */
        void onSearchStop(byte[] b,int valueSize) ;
        void onFinishSearch(boolean found) ;// false on not found or time out
    }
    
    public SearchEngine() {
        mSearchResultObject = null ;
        mSearchTimeOut = 20000 ;
        mIsSearchTimeOut = false ;
        init() ;
    }
    
    private void init() {
        // A Handler built with no Looper argument binds to the constructing thread's Looper, so
        // SearchEngine must be constructed on a thread that has one.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case SIGNAL_PrepareSearch:
                    if (mSearchCallBack!=null) {
                        mSearchCallBack.onPrepareSearch();
                    }
                    break;
                case SIGNAL_SearchStart:
                    if (mSearchCallBack!=null) {
                        mSearchCallBack.onSearchStart() ;
                    }
                    break;
                case SIGNAL_Searching:
                    if (mSearchCallBack!=null) {
                        mSearchCallBack.onSearching();
                    }
                    break;
                case SIGNAL_SearchStop:
                    if (mSearchCallBack!=null) {
                        // The result object is null here if the timeout dropped it after this
                        // signal was queued.
                        if (mSearchResultObject != null) {
                            mSearchCallBack.onSearchStop(
                                    mSearchResultObject.mSearchBuffer,
                                    (int)mSearchResultObject.getLoadedBytes());
                        } else {
                            mSearchCallBack.onSearchStop(null,0);
                        }
                    }
                    break;
                case SIGNAL_FinishSearch:
                    if (mSearchCallBack!=null) {
                        mSearchCallBack.onFinishSearch(
                                mSearchResultObject == null ? 
                                false : 
                                mSearchResultObject.getLoadResult());
                    }
                    break;
                }
            }
        } ;
    }
    
    public void setSearchCallBack(SearchCallBack msg) {
        mSearchCallBack = msg ;
    }
    
    public void setSearchTimeOut(int mills) {
        mSearchTimeOut = Math.max(0, mills) ;
    }
    
    public boolean iSSearchTimeOut() {
        return mIsSearchTimeOut ;
    }
    
    public final String getSearchArg() {
        return mSearchArg ;
    }
    
    /**
     * The result object is reused between searches unless a timeout dropped it. The timer starts
     * before tryToLoad, so the timeout covers the whole load.
     */
    public void search(String arg) {
        mSearchArg = arg ;
        Debug.show("search:" + mSearchArg);
        if (mSearchResultObject == null) {
            mSearchResultObject = new RemoteSearchData() ;
        }
        mSearchResultObject.setRemoteAddress(mSearchArg);
        mSearchResultObject.setTimeForSleepOnNoData(200) ;
        mSearchResultObject.tellTimeForConnection(20000) ;
        mSearchResultObject.tellTimeForRead(20000) ;
        startSearchTimer() ;
        mSearchResultObject.tryToLoad();
    }
    
    private void startSearchTimer() {
        try {
            // Reset first, and stop any earlier timer, so a previous search's timeout cannot leak
            // into this one.
            mIsSearchTimeOut = false ;
            stopSearchTimer() ;
            mSearchTimer = new Timer() ;
            mSearchTask = new TimerTask() {
                @Override
                public void run() { 
                    // handled once, on the handler's thread, where the signals read the result
                    // object
                    cancel() ;
                    mHandler.post(new Runnable() {
                        public void run() {
                            onSearchTimeOut() ;
                        }
                    }) ;
                }
            } ;
            // The task is scheduled as periodic, but it cancels itself on its first run, so it
            // acts once.
            mSearchTimer.schedule(mSearchTask, mSearchTimeOut, mSearchTimeOut);
        } catch (Exception e) {
            Debug.show("warning!start SearchTimer failed") ;
        }
    }
    /**
     * Nulling both fields makes repeated calls no-ops.
     */
    private void stopSearchTimer() {
        if (mSearchTask != null) {
            mSearchTask.cancel();
            mSearchTask = null ;
        }
        if (mSearchTimer != null) {
            mSearchTimer.cancel();
            mSearchTimer = null ;
        }
    }
    
    /**
     * Runs on the handler's thread, posted by the Timer. The result object is dropped, so the
     * later signals report a null buffer and found=false.
     */
    private void onSearchTimeOut() {
        Debug.show("SearchTimeOut") ;
        mIsSearchTimeOut = true ;
        // The loader is trashed before the buffer reference is cleared, so the Handler sees
        // neither.
        if (mSearchResultObject != null) {
            mSearchResultObject.trash();
            mSearchResultObject.mSearchBuffer = null ;
            mSearchResultObject = null ;
        }
        finishSearch() ;
    }
    
    /**
     * Shared by the Finish state and the timeout path. The timer is cancelled before the final
     * signal is queued.
     */
    private void finishSearch() {
        stopSearchTimer();
        sendSignal(SIGNAL_FinishSearch) ;
    }
    
    private void sendSignal(int signal) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(signal);
        } else {
            Debug.show("warning!null handler in SearchEngine");
        }
    }
    
    private class RemoteSearchData extends RemoteObject {

        private byte[] mSearchBuffer = null ;
        private long mExpectedBytes = 0 ;
        
        protected void handleLoading(RemoteObjectLoadingState msg) {
            
            switch (msg) {
            case Prepare:
                sendSignal(SIGNAL_PrepareSearch);
                break;
            case Connected:
                sendSignal(SIGNAL_SearchStart);
                break;
            case Load_Start:
                mSearchBuffer = null ;
                int buffsize = 0 ;
                // Example: a total of 100000 gives a 100000-byte buffer with 100000 expected. A
                // total of 2000000 gives a 524288-byte buffer that may grow to 2000000. An unknown
                // total gives 524288 for both values, so the buffer can never grow.
                if (getTotalBytes() <= 0) {
                    buffsize = 0x80000 ;// 512K fallback when the total size is unknown
                    mExpectedBytes = buffsize ;
                    Debug.show("warning!content size must not over 512K to avoid cause error.") ;
                } else {
                    mExpectedBytes = getTotalBytes() ;
                    buffsize = (int) Math.min(mExpectedBytes, 0x80000) ;
                }
                mSearchBuffer = new byte[buffsize] ;
                break;
            case Loading:
                // 在下载过程中处理接收的数据
                long count = getBufferAvailable();
                int loaded = (int)getLoadedBytes() ;
                byte[] buff = getBuffer();
                long needed = loaded + count ;
                // The buffer grows only when the data fits within mExpectedBytes and int range. It
                // doubles, and is capped at mExpectedBytes. Example: length 524288, expected
                // 2000000, loaded 524000, count 1000 gives needed 525000 and a new length of
                // 1048576. Arrays.copyOf keeps the bytes already loaded.
                if (mSearchBuffer.length < needed && needed <= mExpectedBytes
                        && needed <= Integer.MAX_VALUE) {
                    long grown = Math.max(needed, (long) mSearchBuffer.length * 2) ;
                    grown = Math.min(grown, Math.min(mExpectedBytes, (long) Integer.MAX_VALUE)) ;
                    mSearchBuffer = Arrays.copyOf(mSearchBuffer, (int) grown) ;
                }
                // A chunk that still does not fit is not copied, only logged, yet the Searching
                // signal is still sent.
                if (mSearchBuffer.length >= loaded+count) {
                    System.arraycopy(buff, 0, mSearchBuffer, loaded, (int)count);
                } else {
                    Debug.show("warning!out of rang?") ;
                }
                sendSignal(SIGNAL_Searching);
                break;
            case Load_Stop:
                // The Handler reads the buffer and loaded count when it handles the message, not
                // when it is sent.
                sendSignal(SIGNAL_SearchStop);
                break;
            case Finish:
                finishSearch() ;
                break;
            }
            
        }
        
    }
    
}

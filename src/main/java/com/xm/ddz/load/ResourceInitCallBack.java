/*
 * Declares a single no-argument callback, initFinish, for implementers.
 */
package com.xm.ddz.load;

public interface ResourceInitCallBack {
    void initFinish();
}

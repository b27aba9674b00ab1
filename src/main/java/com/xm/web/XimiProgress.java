package com.xm.web;

/**
 * Holds the place of XmWebView's circle progress, which nothing shows.
 */
public class XimiProgress {
}

package com.xiaomi.mistatistic.sdk.controller;

import com.xiaomi.mistatistic.sdk.data.HttpEvent;

/** Stand-in for the Xiaomi statistics SDK's event filter. */
public interface HttpEventFilter {
	HttpEvent onEvent(HttpEvent event);
}

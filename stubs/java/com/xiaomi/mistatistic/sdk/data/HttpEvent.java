package com.xiaomi.mistatistic.sdk.data;

/** Stand-in for the Xiaomi statistics SDK's recorded request. */
public class HttpEvent {
}

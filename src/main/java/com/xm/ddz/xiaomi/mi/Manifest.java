package com.xm.ddz.xiaomi.mi;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * The permission string is the package name followed by ".permission.MIPUSH_RECEIVE".
     */
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.xm.ddz.xiaomi.mi.permission.MIPUSH_RECEIVE";
    }
}

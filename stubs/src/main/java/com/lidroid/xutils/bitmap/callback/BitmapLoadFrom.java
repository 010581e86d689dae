package com.lidroid.xutils.bitmap.callback;

/** Stand-in for xUtils' BitmapLoadFrom: where a bitmap came from. */
public enum BitmapLoadFrom {
    URI, DISK_CACHE
}

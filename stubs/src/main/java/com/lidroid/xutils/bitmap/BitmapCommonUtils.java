package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;

/** Stand-in for xUtils' BitmapCommonUtils: the screen size and the image disk-cache folder. */
public class BitmapCommonUtils {
    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }

    public static String getDiskCacheDir(Context context, String dirName) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        if (base == null) base = context.getCacheDir();
        return new File(base, dirName).getPath();
    }
}

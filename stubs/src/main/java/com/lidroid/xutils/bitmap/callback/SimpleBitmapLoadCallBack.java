package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/** Stand-in for xUtils' SimpleBitmapLoadCallBack: puts the loaded bitmap (or the loading drawable on failure) into the view. */
public class SimpleBitmapLoadCallBack<T extends View> {
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
        else container.setBackground(new android.graphics.drawable.BitmapDrawable(container.getResources(), bitmap));
    }

    public void onLoadFailed(T container, String uri, Drawable drawable) {
        if (container instanceof ImageView) ((ImageView) container).setImageDrawable(drawable);
    }
}

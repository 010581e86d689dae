/*
 * Passes a loaded bitmap on to the standard xUtils callback only when it is non-null, so a load
 * that yields no bitmap leaves the view showing what it already had.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

final class NonNullBitmapCallback extends SimpleBitmapLoadCallBack {

    @Override
    public final void onLoadCompleted(View image, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from ) {
        // The cast requires that the loader only targets ImageView instances; any other view
        // throws ClassCastException.
        ImageView imageView = (ImageView)image;

        if(bitmap!=null){
            super.onLoadCompleted(imageView, uri, bitmap, config, from);
        }
    }

}

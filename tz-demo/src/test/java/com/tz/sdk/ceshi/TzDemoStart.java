/*
 * Launches MainActivity with native graphics, runs the pending main-looper work once, draws the
 * window's decor view into a bitmap, saves it as target/tz-demo.png and checks the md5 label's
 * prefix. NATIVE mode makes the draw produce real pixels.
 */
package com.tz.sdk.ceshi;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command for tz-demo: starts the TZ server stand-in, launches MainActivity
 * (init, splash, login dialog, APK md5) and writes its screen to target/tz-demo.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TzDemoStart extends TzTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A condition that is already true still idles the main looper for one 50 ms step, which
        // runs posted UI work before the capture.
        waitFor(() -> true);
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist or the stream fails to open; PNG is lossless, so
        // quality 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/tz-demo.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(((TextView) activity.findViewById(R.id.md5text)).getText().toString().startsWith("APK包md5: "));
    }
}

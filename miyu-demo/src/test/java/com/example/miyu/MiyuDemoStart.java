package com.example.miyu;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.sdkserver.BillingServer;
import stubs.sdkserver.SdkServer;
import stubs.tz.TzServer;

/** The README's start command: the stand-ins (game SDK server, billing, TZ sign-in) on loopback, MainActivity, and a screenshot in target/miyu-demo.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiyuDemoStart {

	@Test
	public void start() throws Exception {
		SdkServer sdk = new SdkServer();
		BillingServer billing = new BillingServer();
		TzServer tz = new TzServer();
		System.setProperty("gamesdk.url", sdk.url());
		System.setProperty("gamesdk.pay.url", billing.url());
		System.setProperty("tz.server", tz.url());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for the first recorded request lets start-up network work run before anything is
		// drawn.
		MainActivityTest.waitFor(() -> !sdk.received.isEmpty());
		View view = activity.getWindow().getDecorView();
		// Sized from the decor view that setup() laid out; NATIVE graphics mode makes drawing
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		// the TZ login dialog opened on start, in its own window over the screen
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Centres the dialog: a 1080-wide screen and a 600-wide dialog shift it (1080 - 600) / 2 =
		// 240 px right.
		canvas.translate((view.getWidth() - dialog.getWidth()) / 2f, (view.getHeight() - dialog.getHeight()) / 2f);
		dialog.draw(canvas);
		File png = new File("target/miyu-demo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		sdk.stop();
		billing.stop();
		tz.stop();
		// A non-empty file shows that the PNG was written.
		assertTrue(png.length() > 0);
	}
}

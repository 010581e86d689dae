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

import stubs.sdkserver.BillingServer;
import stubs.sdkserver.SdkServer;

/** The README's start command: the stand-ins on loopback, MainActivity, and a screenshot in target/miyu-demo.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiyuDemoStart {

	@Test
	public void start() throws Exception {
		SdkServer sdk = new SdkServer();
		BillingServer billing = new BillingServer();
		System.setProperty("gamesdk.url", sdk.url());
		System.setProperty("gamesdk.pay.url", billing.url());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.waitFor(() -> !sdk.received.isEmpty());
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File png = new File("target/miyu-demo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		sdk.stop();
		billing.stop();
		assertTrue(png.length() > 0);
	}
}

package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start path: dmeGame, SplashScene's 55 config tables, the login scene, and the saved state. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void startLoadsTheTablesAndReachesLogin() {
		GameStart.startGame();
		GameStart.runFrames(() -> GameStart.sceneType() == 2 && GlobalServices.sceneManager.currentScene.started, 120000);
		ConfigLoader config = GlobalServices.configLoader;
		assertEquals(55, config.loadCount);
		// rows of Hero.json, Equipment.json and LanguageConfig.json as their loaders file them
		assertEquals("Hero 1", config.characterMap.get(1001).name);
		assertEquals("Equipment 1", config.equipmentConfigs.get(10001).name);
		assertEquals("Update error 1", config.localize("LiveUpdateError1"));
		LoginScene login = (LoginScene) GlobalServices.sceneManager.currentScene;
		assertTrue(login.findByName("BtnEnterGame", -2, 0, 0).isLoadedAndVisible());
		// its background on the screen
		LoginStandIns.frames(3);
		HeroJobsTest.drawnInside(login, login.loginBackground);
	}

	/** The login scene's labels draw their glyphs (the fonts' pages hold opaque pixels; they took the outline flag for a size). */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void loginTextIsDrawn() {
		GameStart.startGame();
		GameStart.runFrames(() -> GameStart.sceneType() == 2 && GlobalServices.sceneManager.currentScene.started, 120000);
		TextLabel label = (TextLabel) ExpeditionJobsTest.find(GlobalServices.sceneManager.currentScene, w -> w instanceof TextLabel && !((TextLabel) w).text.isEmpty());
		int opaque = 0;
		for (AnimationConfigLinkNode page = label.textLayout.font.pageList.head.right; page != label.textLayout.font.pageList.head; page = page.right) {
			android.graphics.Bitmap bitmap = page.payload.source.texture.bitmap;
			for (int x = 0; bitmap != null && x < bitmap.getWidth(); x++) {
				for (int y = 0; y < bitmap.getHeight(); y++) {
					opaque += bitmap.getPixel(x, y) >>> 24 > 0 ? 1 : 0;
				}
			}
		}
		assertTrue(label.text + ": " + label.textLayout.font.fontSize + " px, " + opaque + " opaque", opaque > 20);
	}

	/** A table whose local copy is empty or lacks its key stops the start with the loader's message. */
	@Test
	public void brokenTableIsReported() throws Exception {
		assertEquals("Equipment.json load failed.", startWithLocalCopy("Equipment.json", ""));
		assertEquals("[Equipment.json] File Error", startWithLocalCopy("Equipment.json", "{\"Other\":[]}"));
	}

	private static String startWithLocalCopy(String table, String text) throws Exception {
		File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), table);
		try (FileOutputStream out = new FileOutputStream(copy)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		GameStart.startGame();
		try {
			GameStart.runFrames(() -> dmeGame.renderer.crashed, 120000);
		} finally {
			copy.delete();
		}
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// ErrorDialog shows "Runtime Error : <message>" and then the stack
		String shown = String.valueOf(Shadows.shadowOf(dialog).getMessage());
		return shown.substring("Runtime Error : ".length(), shown.indexOf("\n"));
	}

	/** What the game puts in its saved state comes back on the next start (the Activity's preferences). */
	@Test
	public void savedStateRoundTrips() {
		GameStart.startGame();
		GameStart.runFrames(() -> GameStart.sceneType() == 2 && GlobalServices.sceneManager.currentScene.started, 120000);
		GlobalServices.jsonSerializer.putInt("BGM_CLOSE", 1);
		GlobalServices.jsonSerializer.putString("lastLoginUserName", "ash");
		GlobalServices.jsonSerializer.serialize();

		GameStart.startGame();
		GameStart.runFrames(() -> GameStart.sceneType() == 2 && GlobalServices.sceneManager.currentScene.started, 120000);
		assertEquals(1, GlobalServices.jsonSerializer.getInt("BGM_CLOSE"));
		assertEquals("ash", GlobalServices.jsonSerializer.getString("lastLoginUserName"));
	}
}

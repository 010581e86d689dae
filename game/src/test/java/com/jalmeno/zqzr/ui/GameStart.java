package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts dmeGame, drives the renderer's own entry points (no GL
 * thread draws under Robolectric) and FrameTicker on the main looper until the login scene is
 * current, then prints the scene and its visible widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	/** Stand-in for the GL context: no device draws here, so each call does nothing ("" for strings). */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getReturnType() == String.class ? "" : null);

	static dmeGame startGame() {
		dmeGame activity = Robolectric.buildActivity(dmeGame.class).setup().get();
		dmeGame.renderer.onSurfaceCreated(GL, null);
		dmeGame.renderer.onSurfaceChanged(GL, 960, 640);
		return activity;
	}

	/** Runs frames (draw, then 33 ms of the main looper) until done holds; a crash fails. */
	static void runFrames(BooleanSupplier done, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (!done.getAsBoolean()) {
			assertFalse("the renderer crashed", dmeGame.renderer.crashed);
			if (System.currentTimeMillis() > end) {
				fail("timed out; scene " + sceneName());
			}
			dmeGame.renderer.onDrawFrame(GL);
			ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
		}
	}

	static int sceneType() {
		GameScene scene = GlobalServices.sceneManager.currentScene;
		return scene == null ? -100 : scene.sceneType;
	}

	static String sceneName() {
		GameScene scene = GlobalServices.sceneManager.currentScene;
		return scene == null ? "none" : scene.getClass().getSimpleName();
	}

	/** The names of the loaded and visible display objects under node, depth first. */
	static StringBuilder visibleWidgets(DisplayObject node, StringBuilder out) {
		if (!node.isLoadedAndVisible()) {
			return out;
		}
		if (node.name.length() > 0) {
			out.append(out.length() > 0 ? ", " : "").append(node.name);
		}
		if (node.childList != null) {
			for (DisplayNode child = node.childList.firstNode(); child != null; child = child.left.self()) {
				visibleWidgets(child.payload, out);
			}
		}
		return out;
	}

	@Test
	public void start() {
		startGame();
		runFrames(() -> sceneType() == 2 && GlobalServices.sceneManager.currentScene.started, 120000);
		System.out.println("scene: " + sceneName());
		System.out.println("widgets: " + visibleWidgets(GlobalServices.sceneManager.currentScene, new StringBuilder()));
		assertEquals(2, sceneType());
	}
}

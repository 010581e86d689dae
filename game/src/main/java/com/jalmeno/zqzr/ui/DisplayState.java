/*
 * Holds one enabled flag, one dirty flag and four touch points, each cleared at construction. The
 * static methods write a press position or a focus end point into the current scene and raise that
 * scene's matching flag.
 */
package com.jalmeno.zqzr.ui;

final class DisplayState {
	boolean enabled = true;
	TouchPoint primary = (new TouchPoint()).clear();
	TouchPoint secondary = (new TouchPoint()).clear();
	TouchPoint tertiary = (new TouchPoint()).clear();
	boolean dirty = false;
	TouchPoint overlay = (new TouchPoint()).clear();

	public static void setViewport(int left, int top) {
		GameState.currentScene.isPressed = true;
		GameState.currentScene.touchX = left;
		GameState.currentScene.touchY = top;
	}

	public static void setCamera(int x, int y) {
		GameState.currentScene.shouldSetFocus = true;
		GameState.currentScene.endX = x;
		GameState.currentScene.endY = y;
	}
}

package com.jalmeno.zqzr.ui;

final class DisplayState {
	boolean enabled = true;
	TouchPoint primary = (new TouchPoint()).clear();
	TouchPoint secondary = (new TouchPoint()).clear();
	TouchPoint tertiary = (new TouchPoint()).clear();
	boolean dirty = false;
	TouchPoint overlay = (new TouchPoint()).clear();

	public static void setViewport(int left, int top) {
		GameState.currentScene.viewportChanged = true;
		GameState.currentScene.viewportLeft = left;
		GameState.currentScene.viewportTop = top;
	}

	public static void setCamera(int x, int y) {
		GameState.currentScene.cameraChanged = true;
		GameState.currentScene.cameraX = x;
		GameState.currentScene.cameraY = y;
	}
}

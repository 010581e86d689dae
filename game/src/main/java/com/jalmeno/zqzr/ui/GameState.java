/*
 * Static scene state: the current GameLayer and a scene index starting at 0.
 */
package com.jalmeno.zqzr.ui;

final class   GameState
{
	static GameLayer currentScene = null;
	static int sceneIndex = 0;
}

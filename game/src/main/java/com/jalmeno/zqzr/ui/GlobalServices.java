package com.jalmeno.zqzr.ui;

/**
 * The game's one holder of shared objects: the app object (sceneManager), the config tables and
 * player data (configLoader), the server API, the saved preferences (jsonSerializer) and the SDK
 * callback (userCallback). They stay null until assigned: sceneManager by dmeGame.initGlobals,
 * liveUpdate and userCallback by SceneManager.onInit, the others by SplashScene.
 */
final class GlobalServices
{
	static SceneManager sceneManager;
	static LiveUpdateManager liveUpdate;
	static UserCallback userCallback;
	static GameApi gameApi;
	static ConfigLoader configLoader;
	static ResourceLoader resourceLoader;
	static JsonSerializer jsonSerializer;
	static FeatureGate featureGate;
	static ConfigLoadListener loadListener;
}

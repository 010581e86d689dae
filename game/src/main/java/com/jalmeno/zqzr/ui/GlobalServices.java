package com.jalmeno.zqzr.ui;

/**
 * Static fields shared across the package; they stay null until assigned elsewhere.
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
}

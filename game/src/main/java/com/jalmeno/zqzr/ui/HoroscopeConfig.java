package com.jalmeno.zqzr.ui;

final class HoroscopeConfig {
	/**
	 * Wraps a single list, the peers SceneManager.onUpdate walks, and has no behaviour of its own.
	 */
	NodeList peers = new NodeList();
	
}

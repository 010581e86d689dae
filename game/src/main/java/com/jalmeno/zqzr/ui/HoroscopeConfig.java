package com.jalmeno.zqzr.ui;

final class HoroscopeConfig {
	/**
	 * Wraps a single KeyValueStore and has no behaviour of its own.
	 */
	KeyValueStore config = new KeyValueStore();
	
}

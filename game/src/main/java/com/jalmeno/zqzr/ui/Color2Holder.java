package com.jalmeno.zqzr.ui;

final class Color2Holder {
	/**
	 * Null until other code assigns an instance.
	 */
	static Color2 instance; 
}

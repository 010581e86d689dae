package com.jalmeno.zqzr.ui;

final class Color2Holder {
	/**
	 * The colour GuideScene sets and draws its hole's outline with.
	 */
	static Color2 instance = new Color2();
}

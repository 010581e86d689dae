/*
 * Holds one float alpha, which starts at zero when constructed.
 */
package com.jalmeno.zqzr.ui;

class AlphaHolder {
	float alpha;

	AlphaHolder() {
		alpha = 0.0F;
	}
}

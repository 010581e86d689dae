/*
 * Mutable pair of ints whose set returns this, so calls can chain.
 */
package com.jalmeno.zqzr.ui;

final class IntPair5 {
	int x;
	int y;

	IntPair5() {
		this.x = 0;
		this.y = 0;
	}

	public final IntPair5 set(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}
}

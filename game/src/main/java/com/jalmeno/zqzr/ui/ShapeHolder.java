/*
 * Pairs a VaList with a current SpriteSheetLink, both null when built.
 */
package com.jalmeno.zqzr.ui;

final class ShapeHolder {
	VaList head;
	SpriteSheetLink current;

	ShapeHolder() {
		head = (VaList) null;
		current = (SpriteSheetLink) null;
	}
}

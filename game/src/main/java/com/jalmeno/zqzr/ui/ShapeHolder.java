package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class ShapeHolder {
	ShapeSorter head;
	ShapeNode current;

	ShapeHolder() {
		head = (ShapeSorter) null;
		current = (ShapeNode) null;
	}
}

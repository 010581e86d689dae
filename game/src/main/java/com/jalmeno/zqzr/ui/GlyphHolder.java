package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class GlyphHolder {
	GlyphSorter head;
	GlyphNode current;

	GlyphHolder() {
		head = (GlyphSorter) null;
		current = (GlyphNode) null;
	}
}

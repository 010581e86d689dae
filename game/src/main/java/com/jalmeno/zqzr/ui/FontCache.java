/*
 * Looks up an already created TextRenderer by name, size, style and weight in a linked FontStore.
 */
package com.jalmeno.zqzr.ui;

final class FontCache {
	FontStore entries;

	FontCache() {
		this.entries = new FontStore();
	}

	public final TextRenderer findFont(String fontName, int size, int style,
			int weight) {
		TextRenderer result = null;
		// Starts after the head, or at null when the list is empty; the walk stops once self()
		// returns null.
		for (FontNode temp = (this.entries.head.right != this.entries.head) ? this.entries.head.right
				: null; temp != null; temp = temp.right.self()) {
			if (temp.payload.fontName.compareTo(fontName) == 0
					&& temp.payload.fontStyle == style
					&& temp.payload.fontSize == size
					&& temp.payload.fontWeight == weight) {
				result = temp.payload;
				break;
			}
		}
		// First match, or null when nothing matches.
		return result;
	}
}

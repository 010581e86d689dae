package com.jalmeno.zqzr.ui;

final class FontCache {
	FontStore entries;

	FontCache() {
		this.entries = new FontStore();
	}

	/**
	 * Returns the first entry matching name, style, size and weight exactly, or null.
	 */
	public final TextRenderer findFont(String fontName, int size, int style,
			int weight) {
		TextRenderer result = null;
		// A head whose next is itself means an empty store, so the walk starts at null.
		for (FontEntry temp = (this.entries.head.next != this.entries.head) ? this.entries.head.next
				: null; temp != null; temp = temp.next.getSelf()) {
			if (temp.font.fontName.compareTo(fontName) == 0
					&& temp.font.fontStyle == style
					&& temp.font.fontSize == size
					&& temp.font.fontWeight == weight) {
				result = temp.font;
				break;
			}
		}
		return result;
	}
}

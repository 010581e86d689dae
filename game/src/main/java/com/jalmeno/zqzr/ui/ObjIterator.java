package com.jalmeno.zqzr.ui;

/**
 * Walks the list leftward from cursor; set list and cursor before calling hasNext.
 */
final class ObjIterator {
	ObjList list;
	SpriteLayerLinkNode cursor;

	ObjIterator() {
		list = (ObjList) null;
		cursor = (SpriteLayerLinkNode) null;
	}

	public final boolean hasNext() {
		// back up over nodes that are no longer linked
		while (cursor.left.right != cursor) {
			cursor = cursor.left;
		}
		return cursor != list.m_head;
	}

	/**
	 * Call only after hasNext returns true; this does not skip unlinked nodes.
	 */
	public final SpriteLayer next() {
		SpriteLayer result = cursor.payload;
		cursor = cursor.left;
		return result;
	}
}

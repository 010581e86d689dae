/*
 * Holds one IndexedSpriteLayerTreeNode reference in a settable field; it starts null.
 */
package com.jalmeno.zqzr.ui;

final class  CountedSlotHolder
{
	// fields
	IndexedSpriteLayerTreeNode value = null;
}

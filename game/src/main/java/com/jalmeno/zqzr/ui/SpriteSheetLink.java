package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of SpriteSheet entries; self() returns this link.
 */
class SpriteSheetLink
{
	SpriteSheetLink prev = null;
	SpriteSheetLink next = null;
	SpriteSheet sheet = null;

	public SpriteSheetLink self()
	{
		return this;
	}
}

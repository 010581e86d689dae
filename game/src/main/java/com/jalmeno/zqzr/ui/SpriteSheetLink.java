/*
 * A link that holds one SpriteSheet; self returns this same link.
 */
package com.jalmeno.zqzr.ui;

class SpriteSheetLink
{
	SpriteSheetLink left = null;
	SpriteSheetLink right = null;
	SpriteSheet payload = null;

	public SpriteSheetLink self()
	{
		return this;
	}
}

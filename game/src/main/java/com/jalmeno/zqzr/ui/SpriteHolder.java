/*
 * Mutable holder for a single SoundHandle reference, null until set.
 */
package com.jalmeno.zqzr.ui;

final class  SpriteHolder
{
	// fields
	SoundHandle sprite = null;
}

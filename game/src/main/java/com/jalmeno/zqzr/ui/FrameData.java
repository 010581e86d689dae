/*
 * One sheet frame: its texture, source and offset rectangles, and integer offsets.
 */
package com.jalmeno.zqzr.ui;

final class FrameData
{
	SpriteSheet texture = null;
	
	FloatRect sourceRect = new FloatRect().reset();
	FloatRect offsetRect = new FloatRect().reset();
	
	int offsetX = 0;
	int offsetY = 0;
}

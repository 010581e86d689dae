package com.jalmeno.zqzr.ui;

/**
 * An image a bone can show: the sprite sheet frame found by name, and the skin offset, scale and
 * skew it is drawn with.
 */
final class DisplayData
{
	String		name	= "";
	int			displayType;
	FrameData	frame;
	float		pivotX;
	float		pivotY;
	float		x;
	float		y;
	float		scaleX	= 1.0F;
	float		scaleY	= 1.0F;
	float		skewX;
	float		skewY;
}

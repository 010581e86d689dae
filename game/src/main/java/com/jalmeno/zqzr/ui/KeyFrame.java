package com.jalmeno.zqzr.ui;

/**
 * One key of a bone track in an AnimationGroup (not the atlas Frame): pose, colour, display index
 * and event at frame frameIndex, read from JSON frame_data or from the binary file.
 */
final class KeyFrame
{
	int		index;
	int		frameIndex;
	int		displayIndex;
	float	x;
	float	y;
	int		zOrder;
	float	scaleX	= 1.0F;
	float	scaleY	= 1.0F;
	float	skewX;
	float	skewY;
	int		easeType;
	boolean	tweenFrame;
	String	event	= "";
	boolean	hasColor;
	float	alpha	= 1.0F;
	float	red		= 1.0F;
	float	green	= 1.0F;
	float	blue	= 1.0F;
}

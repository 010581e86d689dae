package com.jalmeno.zqzr.ui;

/**
 * One keyframe of a UI action timeline (cocos "frame" entry): at frameIndex the target gets this
 * position, angle, scale and colour, eased towards the next key with easeType. The channels are
 * 0-255: alpha and greenTint/blueTint colour the target, opacity is its opacity factor.
 */
final class ActionFrame
{
	int		frameIndex	= -1;
	int		easeType;
	float	x;
	float	y;
	float	angle;
	int		alpha		= 255;
	int		greenTint	= 255;
	int		blueTint	= 255;
	int		opacity		= 255;
	float	scaleX		= 1.0F;
	float	scaleY		= 1.0F;
	int		startTime;
	boolean	visible;
}

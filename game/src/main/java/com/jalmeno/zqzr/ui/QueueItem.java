package com.jalmeno.zqzr.ui;

/**
 * One after-image entry of an AnimationSprite's trail: the pose (position, scale, angle), the
 * animation time it was taken at (frame) and the scene time it was stored (time).
 */
final class QueueItem
{
	float	x;
	float	y;
	float	scaleX;
	float	scaleY;
	float	angle;
	int		frame;
	int		time;
}

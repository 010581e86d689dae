package com.jalmeno.zqzr.ui;

/**
 * An effect sprite of an AnimationSequence that steps through a list of y-scale keys: each
 * finished tween starts the next one, to values[step] over durations[step] (scaled by the
 * battle's time scale).
 */
final class KeyframeSprite extends SpriteImage
{
	int		step;
	float[]	values		= new float[0];
	int[]	durations	= new int[0];
}

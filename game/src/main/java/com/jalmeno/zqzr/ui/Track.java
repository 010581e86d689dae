package com.jalmeno.zqzr.ui;

/**
 * The keys of one bone within an Animation, sorted by frameIndex.
 */
final class Track
{
	BoneData	bone;
	float		delay;
	KeyFrame[]	frames	= new KeyFrame[0];
}

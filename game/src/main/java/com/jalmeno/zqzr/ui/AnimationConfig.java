/*
 * Plain holder tying a renderer, an image source and a state together; defaults give 2 start and 2
 * end frames, no looping and a reset buffer.
 */
package com.jalmeno.zqzr.ui;

final class AnimationConfig
{
	{
		this.target = null;
		this.source = null;
		this.state = null;
		this.startFrames = 2;
		this.endFrames = 2;
		this.looping = false;
		this.buffer = new FloatRect().reset();
	}

	TextRenderer		target;
	ImageSurface			source;
	AnimationState	state;
	int				startFrames;
	int				endFrames;
	boolean			looping;
	FloatRect			buffer;
}

/*
 * Mutable record of one animation's progress; setStartTime stores the given time plus a fixed
 * 30000 offset, not the raw value.
 */
package com.jalmeno.zqzr.ui;

final class AnimationState
{
	public final void setStartTime(final int time)
	{
		this.startTime = time + 30000;
	}

	AnimationConfig	config		= null;
	boolean			finished	= false;
	int				startTime	= -500;
	int				loopCount	= 0;
	int				elapsed		= 0;
	int				pausedFrames	= 0;
	FloatRect			buffer		= new FloatRect().reset();
	boolean			active		= false;
}

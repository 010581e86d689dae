/*
 * Base for easing curves: ease(time, start, change, duration) returns the interpolated value.
 */
package com.jalmeno.zqzr.ui;

abstract class Easing
{
	public abstract float ease(final float p0, final float p1,
			final float p2, final float p3);
}

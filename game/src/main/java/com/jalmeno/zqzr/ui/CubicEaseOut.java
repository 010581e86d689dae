/*
 * Cubic ease-out, c*((t/d - 1)^3 + 1) + b; halfway gives b + 7c/8.
 */
package com.jalmeno.zqzr.ui;

final class CubicEaseOut extends Easing
{
	@Override
	public final float ease(float t, final float b, final float c, final float d)
	{
		return c * ((t = t / d - 1.0f) * t * t + 1.0f) + b;
	}
}

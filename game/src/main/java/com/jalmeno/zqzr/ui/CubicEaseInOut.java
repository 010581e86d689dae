/*
 * Cubic ease split at d/2: c/2*u^3 + b, then c/2*((u-2)^3 + 2) + b, ending at b + c.
 */
package com.jalmeno.zqzr.ui;

final class CubicEaseInOut extends Easing
{
	@Override
	public final float ease(float t, final float b, final float c, float d)
	{
		if ((t /= d / 2.0f) < 1.0f)
		{
			return c / 2.0f * t * t * t + b;
		}
		return c / 2.0f * ((t -= 2.0f) * t * t + 2.0f) + b;
	}
}

/*
 * Circular ease split at d/2: a quarter circle rises from b to b + c/2, then a second one finishes
 * at b + c.
 */
package com.jalmeno.zqzr.ui;

final class CircEaseInOut extends Easing
{
	@Override
	public final float ease(float t, final float b, final float c, float d)
	{
		if ((t /= d / 2.0f) < 1.0f)
		{
			return -c / 2.0f * ((float) Math.sqrt(1.0f - t * t) - 1.0f) + b;
		}
		return c / 2.0f * ((float) Math.sqrt(1.0f - (t -= 2.0f) * t) + 1.0f)
				+ b;
	}
}

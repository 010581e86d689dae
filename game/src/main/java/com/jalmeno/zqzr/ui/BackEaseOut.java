/*
 * Back ease-out: u = t/d - 1 runs from -1 to 0, so the value passes b + c near the end and then
 * lands on it at t = d.
 */
package com.jalmeno.zqzr.ui;

final class BackEaseOut extends Easing
{
	{
		this.overshoot = 1.70158f;
	}

	@Override
	public final float ease(float t, final float b, final float c,
			final float d)
	{
		return c * ((t = t / d - 1.0f) * t
				* ((this.overshoot + 1.0f) * t + this.overshoot) + 1.0f)
				+ b;
	}

	float	overshoot;
}

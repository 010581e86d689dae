/*
 * Bounce ease-in: time is reversed as u = (d - t)/d and a four-band parabolic bounce is subtracted
 * from c, so t = 0 gives b and t = d gives b + c.
 */
package com.jalmeno.zqzr.ui;

final class BounceEaseIn extends Easing
{
	@Override
	public final float ease(float t, final float b, final float c, final float d)
	{
		if ((t = (d - t) / d) < 0.3636363f)
		{
			return c - 7.5625f * t * t * c + b;
		}
		if (t < 0.7272727f)
		{
			return c - (7.5625f * (t -= 0.5454545f) * t + 0.75f) * c + b;
		}
		if (t < 0.9090909f)
		{
			return c - (7.5625f * (t -= 0.8181818f) * t + 0.9375f) * c + b;
		}
		return c - (7.5625f * (t -= 0.9545454f) * t + 0.984375f) * c + b;
	}
}

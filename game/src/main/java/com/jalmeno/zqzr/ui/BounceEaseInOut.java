/*
 * Bounce ease-in-out split at d/2. The first half maps time to u = (d - 2t)/d and runs the
 * reversed bounce over half the change, from b up to b + c/2. The second half maps time to u = (2t
 * - d)/d and adds a forward bounce on top of b + c/2. For example, t = d/2 gives u = 0 and the
 * value b + c/2, and t = d gives u = 1 and the value b + c.
 */
package com.jalmeno.zqzr.ui;

final class BounceEaseInOut extends Easing
{
	@Override
	public final float ease(float t, final float b, final float c, float d)
	{
		if (t < d / 2.0f)
		{
			if ((t = (d - t * 2.0f) / d) < 0.3636363f)
			{
				return (c - 7.5625f * t * t * c) * 0.5f + b;
			}
			if (t < 0.7272727f)
			{
				return (c - (7.5625f * (t -= 0.5454545f) * t + 0.75f)
						* c) * 0.5f + b;
			}
			if (t < 0.9090909f)
			{
				return (c - (7.5625f * (t -= 0.8181818f) * t + 0.9375f)
						* c) * 0.5f + b;
			}
			return (c - (7.5625f * (t -= 0.9545454f) * t + 0.984375f)
					* c) * 0.5f + b;
		}
		else
		{
			if ((t = (t * 2.0f - d) / d) < 0.3636363f)
			{
				return 7.5625f * t * t * c * 0.5f + c * 0.5f + b;
			}
			if (t < 0.7272727f)
			{
				return (7.5625f * (t -= 0.5454545f) * t + 0.75f) * c
						* 0.5f + c * 0.5f + b;
			}
			if (t < 0.9090909f)
			{
				return (7.5625f * (t -= 0.8181818f) * t + 0.9375f) * c
						* 0.5f + c * 0.5f + b;
			}
			return (7.5625f * (t -= 0.9545454f) * t + 0.984375f) * c
					* 0.5f + c * 0.5f + b;
		}
	}
}

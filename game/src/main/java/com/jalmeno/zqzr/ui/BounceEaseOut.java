/*
 * Maps elapsed t over duration d to a value rising from b with shrinking bounces, reaching b + c
 * exactly at t = d.
 */
package com.jalmeno.zqzr.ui;

final class BounceEaseOut extends Easing
{
	@Override
	public final float ease(float t, final float b, final float c, final float d)
	{
		// Thresholds 1/2.75, 2/2.75 and 2.5/2.75 split the four arcs.
		if ((t /= d) < 0.3636363f)
		{
			return 7.5625f * t * t * c + b;
		}
		if (t < 0.7272727f)
		{
			return (7.5625f * (t -= 0.5454545f) * t + 0.75f) * c + b;
		}
		if (t < 0.9090909f)
		{
			return (7.5625f * (t -= 0.8181818f) * t + 0.9375f) * c + b;
		}
		// At t = 1, (0.0454546)² × 7.5625 ≈ 0.015625, plus 0.984375 gives exactly c.
		return (7.5625f * (t -= 0.9545454f) * t + 0.984375f) * c + b;
	}
}

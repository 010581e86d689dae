/*
 * Circular ease-out with u = t/d - 1: c*sqrt(1 - u^2) + b, which is steep first and flat at b + c.
 */
package com.jalmeno.zqzr.ui;

final class CircEaseOut extends Easing
{
	@Override
	public final float ease(float t, final float b, final float c, final float d)
	{
		return c * (float) Math.sqrt(1.0f - (t = t / d - 1.0f) * t) + b;
	}
}

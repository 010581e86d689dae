/*
 * Circular ease-in: b - c*(sqrt(1 - (t/d)^2) - 1); t beyond d makes the root NaN.
 */
package com.jalmeno.zqzr.ui;

final class CircEaseIn extends Easing
{
	@Override
	public final float ease(float t, final float b, final float c, final float d)
	{
		return -c * ((float) Math.sqrt(1.0f - (t /= d) * t) - 1.0f) + b;
	}
}

/*
 * Back ease-in: with u = t/d it returns c*u^2*((s+1)u - s) + b, so a positive overshoot s dips
 * below b early on.
 */
package com.jalmeno.zqzr.ui;

final class BackEaseIn extends Easing
{
	{
		this.overshoot = 1.70158f;
	}

	@Override
	public final float ease(float t, final float b, final float c, final float d)
	{
		return c * (t /= d) * t * ((this.overshoot + 1.0f) * t - this.overshoot)
				+ b;
	}

	float	overshoot;
}

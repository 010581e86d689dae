/*
 * Back ease with the curve split at d/2: the first half runs the back ease-in scaled to c/2, and
 * the second half runs back ease-out from b + c/2 up to b + c. The overshoot is scaled by 1.525
 * into scaledOvershoot afresh on each call, so later changes to overshoot take effect.
 */
package com.jalmeno.zqzr.ui;

final class BackEaseInOut extends Easing
{
	{
		this.overshoot = 1.70158f;
		this.scaledOvershoot = 0.0f;
	}

	@Override
	public final float ease(float t, final float b, final float c,
			final float d)
	{
		this.scaledOvershoot = this.overshoot;
		t /= d / 2.0f;
		this.scaledOvershoot *= 1.525f;
		if (t < 1.0f)
		{
			return (t * (this.scaledOvershoot + 1.0f) - this.scaledOvershoot)
					* (t * t) * (c / 2.0f) + b;
		}
		t -= 2.0f;
		return ((t * (this.scaledOvershoot + 1.0f) + this.scaledOvershoot)
				* (t * t) + 2.0f) * (c / 2.0f) + b;
	}

	float	overshoot;
	float	scaledOvershoot;
}

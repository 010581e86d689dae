/*
 * Elastic curve that returns b exactly at t = 0 and b + c exactly at t = d. Between those points
 * it yields b - c*2^(10(u-1))*sin(...) with u = t/d, using 0.3*d as the sine period and a quarter
 * of that as the phase shift. The three fields are rewritten on every call, so the values left in
 * them are those of the last call.
 */
package com.jalmeno.zqzr.ui;

final class ElasticEaseInOut extends Easing
{
	{
		this.amplitude = 0.0f;
		this.scaledAmplitude = 0.0f;
		this.period = 0.0f;
	}

	@Override
	public final float ease(float t, float b, final float c, float d)
	{
		if (t == 0.0f)
		{
			return b;
		}
		if ((t /= d) == 1.0f)
		{
			return b + c;
		}
		this.amplitude = 0.3f * d;
		this.scaledAmplitude = c;
		this.period = this.amplitude / 4.0f;
		// the sine argument is turned into degrees and back again
		return b
				- this.scaledAmplitude
				* (float) Math.pow(2.0f, 10.0f * --t)
				* (float) Math.sin((t * d - this.period)
						* 6.2831855f / this.amplitude * 57.29578f * Util.degToRad);
	}

	float	amplitude;
	float	scaledAmplitude;
	float	period;
}

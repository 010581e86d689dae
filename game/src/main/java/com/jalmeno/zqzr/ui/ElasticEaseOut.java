/*
 * Elastic ease-out. The value oscillates around start plus delta with an amplitude that decays by
 * 2^(-10t) as t goes from 0 to 1.
 */
package com.jalmeno.zqzr.ui;

final class ElasticEaseOut extends Easing
{
  float period = 0.0f,
        change = 0.0f,
        shift = 0.0f;

  @Override
  public final float ease (final float pos, final float start,
                           final float delta, final float dur)
  {

    if (pos == 0.0f)
      return start;
    else
    {
      float t = (float)pos / dur;
      // At t equal to 1 the method returns start plus delta directly instead of evaluating the
      // sine formula.
      if (t == 1.0f)
        return start + delta;
      else
      {
        // period is 0.3 of the duration and shift is a quarter of period; both land in fields that
        // each call overwrites.
        period = dur*0.3f;
        change = delta;
        shift = period/4.0f;
        final float amp = change*(float)(Math.pow(2.0,-10.0f*t));
        return start + ((float)Math.sin (((t*dur-shift)*6.2831855f) / period * 57.29578f * Util.degToRad)
                        * amp + delta);
      }

    }

  }

}

/*
 * Elastic in-out easing. In the first half the value oscillates around start with growing
 * amplitude, and in the second half it oscillates around start plus delta with shrinking
 * amplitude.
 */
package com.jalmeno.zqzr.ui;

final class ElasticEaseInOut2 extends Easing
{
  /**
   * Scratch values that every ease() call rewrites, so they only ever hold the last call's period,
   * change and shift.
   */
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
      // t runs from 0 to 2 across the duration, and t equal to 2 returns exactly start plus delta.
      float t = pos / (dur / 2.0f);
      if ( t == 2.0f )
        return start + delta;
      else
      {
        period = 0.45f*dur;
        change = delta;
        shift = period/4.0f;

        if (t < 1.0f)
        {
          t -= 1.0f;
          // After t -= 1, t lies in [-1, 0), so 2^(10t) grows from 1/1024 toward 1 as the midpoint
          // nears.
          final float amp = change*(float)(Math.pow(2.0,10.0f*t));
          return start + (float)Math.sin (((t*dur-shift)*6.2831855f) / period * 57.29578f * Util.degToRad)
               * amp * -0.5f;
        }
        else
        {
          t -= 1.0f;
          final float amp = change*(float)(Math.pow(2.0,-10.0f*t));
          return start + ((float)Math.sin (((t*dur-shift)*6.2831855f) / period * 57.29578f * Util.degToRad)
               * amp * 0.5f + delta);
        }
      }
    }

  }

}

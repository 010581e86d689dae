/*
 * Quadratic in-out easing, split at half the duration.
 */
package com.jalmeno.zqzr.ui;

final class QuadEaseInOut extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    float t2 = t / (dur / 2.0f);
    if (t2 < 1.0f)
      return start + (delta / 2.0f) * t2 * t2;
    else
    {
      // In the second half, t = dur makes t2 equal 1, and (1*(-1) - 1) = -2 yields start + delta.
      t2 -= 1.0f;
      return start + (-delta / 2.0f) * ((t2 *(t2-2.0f))-1.0f);
    }
  }

}

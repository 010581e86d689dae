/*
 * Quartic in-out easing, split at half the duration.
 */
package com.jalmeno.zqzr.ui;

final class QuartEaseInOut extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    float t2 = t / (dur / 2.0f);
    if (t2 < 1.0f)
      return start + (delta / 2.0f) * t2 * t2 * t2 * t2;
    else
    {
      // t3 runs from -1 to 0: t3 = -1 gives start + delta/2, and t3 = 0 gives start + delta.
      final float t3 = t2 - 2.0f;
      return start + (-delta / 2.0f) * (t3 * t3 * t3 * t3 - 2.0f);
    }
  }

}

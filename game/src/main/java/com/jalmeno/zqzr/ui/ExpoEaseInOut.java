/*
 * Exponential in-out easing that starts slowly, speeds through the midpoint and settles slowly at
 * start + delta.
 */
package com.jalmeno.zqzr.ui;

final class ExpoEaseInOut extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    // Both ends are special-cased because the power terms alone miss them by delta/2048.
    if (t == 0.0f)
      return start;
    else if (t == dur)
      return start + delta;
    else
    {
      final float t2 = t / (dur / 2.0f);
      // At t = dur/2, t2 is 1 and takes the else branch, where -1 + 2 gives start + delta/2.
      if (t2 < 1.0f)
        return start + (delta / 2.0f) * (float)Math.pow(2.0, 10.0f*(t2-1.0f));
      else
        return start + (delta / 2.0f) * (-(float)Math.pow (2.0, -10.0f*(t2-1.0f)) + 2.0f);
    }
  }

}

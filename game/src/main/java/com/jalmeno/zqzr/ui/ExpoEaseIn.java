/*
 * Exponential ease-in that reaches start + delta at t = dur.
 */
package com.jalmeno.zqzr.ui;

final class ExpoEaseIn extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    // Without this check, t = 0 would give start + delta/1024 instead of start.
    if (t == 0.0f)
      return start;
    else
      return start + delta * (float)Math.pow (2.0, 10.0f*(t/dur - 1.0f));
  }

}

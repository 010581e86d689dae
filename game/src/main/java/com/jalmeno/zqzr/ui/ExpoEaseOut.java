/*
 * Exponential ease-out that is fast at first and flattens toward start + delta; t = 0 gives start.
 */
package com.jalmeno.zqzr.ui;

final class ExpoEaseOut extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    // The formula alone would stop at start + delta - delta/1024 when t = dur.
    if (t == dur)
      return start + delta;
    else
      return start + delta * (-(float)Math.pow (2.0, -10.0f * t/dur) + 1.0f);
  }

}

/*
 * Linear interpolation, so t = dur/2 gives start + delta/2; dur must be nonzero.
 */
package com.jalmeno.zqzr.ui;

final class LinearEase extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    return start + delta*t/dur;
  }

}

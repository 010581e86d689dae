/*
 * Sine in-out easing: -(delta/2)(cos - 1) is zero at t = 0, so the value begins at start.
 */
package com.jalmeno.zqzr.ui;

final class SineEaseInOut extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    return start + (-delta/2.0f) *
           ((float)Math.cos (3.1415927f * t / dur * 57.29578f * Util.degToRad) - 1.0f);
  }

}

/*
 * Quartic ease-out: t = dur/2 makes t2 = -0.5, which gives start + 0.9375*delta.
 */
package com.jalmeno.zqzr.ui;

final class QuartEaseOut extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    float t2 = t / dur - 1.0f;
    return start + -delta*(t2 *t2 *t2 * t2 -1.0f);
  }

}

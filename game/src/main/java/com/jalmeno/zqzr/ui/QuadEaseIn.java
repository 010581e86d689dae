/*
 * Quadratic ease-in, so t = dur/2 gives start + delta/4 before accelerating to start + delta.
 */
package com.jalmeno.zqzr.ui;

final class QuadEaseIn extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    final float t2 = t / dur;
    return start + delta * t2 * t2;
  }

}

/*
 * Quadratic ease-out computed as delta*t2*(2 - t2), so t = dur/2 gives start + 0.75*delta.
 */
package com.jalmeno.zqzr.ui;

final class QuadEaseOut extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    float t2 = t / dur;
    return start + (-delta * (t2)) * (t2 - 2.0f);
  }

}

/*
 * Quintic ease-out: t2 runs from -1 to 0, so t = 0 gives start and t = dur/2 gives start +
 * 0.96875*delta.
 */
package com.jalmeno.zqzr.ui;

final class QuintEaseOut extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    final float t2 = t / dur - 1.0f;
    return start + (float)delta * (1.0f + t2 * t2 * t2 * t2 * t2);
  }

}

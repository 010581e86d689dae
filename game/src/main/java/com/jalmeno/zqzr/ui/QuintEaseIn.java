/*
 * Quintic ease-in using the fifth power of t/dur, so half time gives start + delta/32.
 */
package com.jalmeno.zqzr.ui;

final class QuintEaseIn extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    final float t2 = t / dur;
    return start + delta * t2 * t2 * t2 * t2 * t2;
  }

}

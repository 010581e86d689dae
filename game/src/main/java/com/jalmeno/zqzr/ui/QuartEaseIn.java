/*
 * Quartic ease-in using the fourth power of t/dur, so half time gives start + delta/16.
 */
package com.jalmeno.zqzr.ui;

final class QuartEaseIn extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    float t2 = t / dur;
    return  start + delta * t2 * t2 * t2 * t2;
  }

}

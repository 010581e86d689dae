/*
 * Sine ease-in computed as delta minus delta times a cosine of t/dur; at t = 0, cos 0 is 1, so the
 * result is start.
 */
package com.jalmeno.zqzr.ui;

final class SineEaseIn extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    return -delta*(float)Math.cos (t / dur * 1.5707964f *
                                   57.29578f * Util.degToRad) + delta + start;
  }

}

/*
 * Sine ease-out computed as delta times a sine of t/dur; at t = 0 the sine is 0, giving start.
 */
package com.jalmeno.zqzr.ui;

final class SineEaseOut extends Easing
{
  @Override
  public final float ease (final float t, final float start,
                           final float delta, final float dur)
  {
    return start + delta * (float)Math.sin (t / dur * 1.5707964f *
                                            57.29578f * Util.degToRad);
  }

}

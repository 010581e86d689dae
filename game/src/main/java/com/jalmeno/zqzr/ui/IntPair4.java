package com.jalmeno.zqzr.ui;

final class IntPair4
{

 int width;

 int height;

/** Default field initializers. */
 {
  width=(0);
  height=(0);
 }
}

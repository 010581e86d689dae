package com.jalmeno.zqzr.ui;

final class ResultHolder
{

 int count;

 IntSubtractOrderGe data;

/** Default field initializers. */
 {
  count=(0);
  data=(new IntSubtractOrderGe());
 }
}

/*
 * Pairs a count with an AscendingIntRbTree created empty for each instance.
 */
package com.jalmeno.zqzr.ui;

final class ResultHolder
{

 int count;

 AscendingIntRbTree data;

/** Default field initializers. */
 {
  count=(0);
  data=(new AscendingIntRbTree());
 }
}

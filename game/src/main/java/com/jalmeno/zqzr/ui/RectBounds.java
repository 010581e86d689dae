/*
 * Five int fields, all zero by default, with no behaviour.
 */
package com.jalmeno.zqzr.ui;

final class RectBounds
{

 int left;

 int top;

 int right;

 int bottom;

 int padding;

/** Default field initializers. */
 {
  left=(0);
  top=(0);
  right=(0);
  bottom=(0);
  padding=(0);
 }
}

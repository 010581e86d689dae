/*
 * Records a named placement; set fills every field and marks ready true.
 */
package com.jalmeno.zqzr.ui;

final class Frame{
  boolean ready = false;
  String name = "";
  int left    = 0;
  int top     = 0;
  int depth   = 0;

  public final void set(String name, int left, int top, int depth){
    this.ready = true;
    this.name  = name;
    this.left  = left;
    this.top   = top;
    this.depth = depth;
  }
}

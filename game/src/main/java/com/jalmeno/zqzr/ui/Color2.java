/*
 * Holds a mutable color with red, green and blue in 0..255 and alpha in 0..1; white and opaque by
 * default. `setRgba` and `setRgb` return `this` for chaining.
 */
package com.jalmeno.zqzr.ui;

//颜色
final class Color2 {

  //实例参数

  float red;
  float green;
  float blue;
  float alpha;

  //默认参数构造方法
  Color2() {
    red = 255;
    green = 255;
    blue = 255;
    alpha = 1;
  }

  //四维颜色赋值
  public final Color2 setRgba(float r, float g, float b, float a){
    red = r;
    green = g;
    blue = b;
    alpha = a;
    return this;
  }

  //三维颜色赋值
  public final Color2 setRgb(float r, float g, float b){
    red = r;
    green = g;
    blue = b;
    alpha = 1;
    return this;
  }

  //上下限调整赋值
  public final void setClamped(int r, int g, int b, float a){
    red = r;
    green = g;
    blue = b;
    alpha = a;
    //上下限调整
    if (r < 0) red = 0;
    if (r > 0xFF) red = 0xff;
    if (g < 0) green = 0;
    if (g > 0xFF) green = 0xff;
    if (b < 0) blue = 0;
    if (b > 0xFF) blue = 0xff;
    if (a < 0) alpha = 0;
    if (a > 1) alpha = 1;
  }
}

package com.jalmeno.zqzr.ui;

final class DeviceProfile
{

 int kind;

 String model;

 String osVersion;

 int width;

 int height;

 int dpi;

 String brand;

 String manufacturer;

 String density;

/** Default field initializers. */
 {
  kind=(0);
  model=("");
  osVersion=("0");
  width=(0);
  height=(0);
  dpi=(0);
  brand=("");
  manufacturer=("");
  density=("0");
 }
}

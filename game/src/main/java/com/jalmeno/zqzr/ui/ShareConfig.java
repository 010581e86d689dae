/*
 * Data holder with string and int fields; version starts at 1 and every other field at zero or
 * empty.
 */
package com.jalmeno.zqzr.ui;

final class ShareConfig
{

 int version;

 String title;

 String url;

 String content;

 int mode;

 int flags;

 int index;

 String imagePath;

 String iconPath;

/** Default field initializers. */
 {
  version=(1);
  title=("");
  url=("");
  content=("");
  mode=(0);
  flags=(0);
  index=(0);
  imagePath=("");
  iconPath=("");
 }
}

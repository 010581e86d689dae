package com.jalmeno.zqzr.ui;

final class NamePair
{

 String name;

 String value;

/** Default field initializers. */
 {
  name=("");
  value=("");
 }
}

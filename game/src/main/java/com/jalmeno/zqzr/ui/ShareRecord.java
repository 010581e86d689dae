package com.jalmeno.zqzr.ui;

final class ShareRecord
{

 LexicalComparatorI item;

 String title;

 String link;

 String imageUrl;

/** Default field initializers. */
 {
  item=(new LexicalComparatorI());
  title=("");
  link=("");
  imageUrl=("");
 }
}

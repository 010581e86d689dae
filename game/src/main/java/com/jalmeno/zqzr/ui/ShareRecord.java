/*
 * Holds three strings, empty by default, and a fresh LexicalComparatorJ for each instance.
 */
package com.jalmeno.zqzr.ui;

final class ShareRecord
{

 LexicalComparatorJ item;

 String title;

 String link;

 String imageUrl;

/** Default field initializers. */
 {
  item=(new LexicalComparatorJ());
  title=("");
  link=("");
  imageUrl=("");
 }
}

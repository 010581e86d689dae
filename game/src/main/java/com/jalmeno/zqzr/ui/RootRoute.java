/*
 * Tree top: cache lists routes per path; owner is returned when lookups fail.
 */
package com.jalmeno.zqzr.ui;

final class RootRoute extends Route{
  Route owner = null;
  String title = "";
  String pageKey = "";
  LexicalComparatorY cache = new LexicalComparatorY();
}

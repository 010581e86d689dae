/*
 * Groups five lists, each created empty together with the object.
 */
package com.jalmeno.zqzr.ui;

final class ResourceSet {
  VsList firstVsList = new VsList();
  VsList secondVsList = new VsList();
  VtList vtList = new VtList();
  VuList vuList = new VuList();
  VvList vvList = new VvList();
}

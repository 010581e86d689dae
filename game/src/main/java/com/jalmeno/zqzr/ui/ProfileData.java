/*
 * Holds six integer values, all starting at zero, and a set of lists, each created empty together
 * with the object.
 */
package com.jalmeno.zqzr.ui;

final class ProfileData {
  int firstValue = 0;
  int secondValue = 0;
  int thirdValue = 0;
  HitStarList hitStars = new HitStarList();
  int fourthValue = 0;
  int fifthValue = 0;
  int sixthValue = 0;
  VxList vxList = new VxList();
  VuList firstVuList = new VuList();
  VuList secondVuList = new VuList();
  VuList thirdVuList = new VuList();
  VuList fourthVuList = new VuList();
  VuList fifthVuList = new VuList();
  VyList vyList = new VyList();
}

/*
 * Holds one package-visible static int counter, starting at zero and shared by every caller.
 */
package com.jalmeno.zqzr.ui;

final class Counter  {

  static int count = 0;

}

/*
 * Compares two ints for RedBlackIntMap2 as first minus second: compare(2, 6) gives -4.
 */
package com.jalmeno.zqzr.ui;

final class AscendingIntTreeMap extends RedBlackIntMap2 {
  @Override
  public final int compare(int first, int second) {
    return first - second;
  }
}

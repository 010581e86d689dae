/*
 * Compares two ints for MappedValueTreeMap as first minus second: compare(4, 6) gives -2.
 */
package com.jalmeno.zqzr.ui;

final class AscendingIntKeyTreeC extends MappedValueTreeMap {
  @Override
  public final int compare(int first, int second){
    return first - second;
  }
}

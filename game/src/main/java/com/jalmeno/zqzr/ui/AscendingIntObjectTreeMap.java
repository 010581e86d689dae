/*
 * Gives its base class compareKeys as first minus second: compareKeys(5, 2) gives 3.
 */
package com.jalmeno.zqzr.ui;

final class AscendingIntObjectTreeMap extends IntObjectTreeMap {
  @Override
  public final int compareKeys(int first, int second){
    return first - second;
  }
}

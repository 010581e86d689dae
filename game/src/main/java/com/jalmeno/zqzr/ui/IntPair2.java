/*
 * Holds two mutable integer fields, both starting at zero, for callers.
 */
package com.jalmeno.zqzr.ui;

final class IntPair2 {
  int first = 0;
  int second = 0;
}

/*
 * Holds five integer fields, each starting at zero, with no behavior.
 */
package com.jalmeno.zqzr.ui;

final class CounterSet {
  int first = 0;
  int second = 0;
  int third = 0;
  int fourth = 0;
  int fifth = 0;
}

/*
 * Mutable group of int fields, all zero at first: rectangle edges plus id, item, probability and
 * drop-count values.
 */
package com.jalmeno.zqzr.ui;

final class IntBounds {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;
	int id = 0;
	int itemId = 0;
	int probability = 0;
	int dropCount = 0;
}

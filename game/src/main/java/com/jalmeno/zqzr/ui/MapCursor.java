/*
 * Holds one StringTreeIndex reference in tree, which stays null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class MapCursor {
   StringTreeIndex tree = null;
}

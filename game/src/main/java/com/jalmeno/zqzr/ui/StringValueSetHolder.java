/*
 * Holds one AbstractStringTreeSet reference in tree, which stays null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class StringValueSetHolder {
   AbstractStringTreeSet tree = null;
}

/*
 * Holds one AbstractIntTreeIndex reference in tree, which stays null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class IntIndexTreeHolder {
   AbstractIntTreeIndex tree = null;
}

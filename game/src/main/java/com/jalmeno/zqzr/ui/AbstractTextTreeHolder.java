/*
 * Holds one AbstractStringTreeMap2 reference in tree, which stays null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class AbstractTextTreeHolder {
   AbstractStringTreeMap2 tree = null;
}

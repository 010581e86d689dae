/*
 * Holds one IntRbSortedMap reference in tree, which stays null until a caller sets it.
 */
package com.jalmeno.zqzr.ui;

final class IntOrderedMapHolder {
   IntRbSortedMap tree = null;
}

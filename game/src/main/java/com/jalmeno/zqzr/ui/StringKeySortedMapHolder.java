/*
 * Holds one StringKeyTreeMap reference in tree, which is null until a caller assigns it.
 */
package com.jalmeno.zqzr.ui;

final class StringKeySortedMapHolder {
   StringKeyTreeMap tree = null;
}

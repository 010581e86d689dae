/*
 * Finds the node whose string key compares equal, going left on a positive compare result and
 * right on a negative one.
 */
package com.jalmeno.zqzr.ui;

abstract class StringKeyTreeMap {
  StringKeyNode root = null;
  public abstract int compare(String s, String s2);

  public final StringKeyNode findNode(String s1) {
    StringKeyNode node = root;
    while (node != null) {
      int intValue = compare(s1, node.key);
      if (intValue > 0) {
        node = node.left;
        continue;
      }
      if (intValue < 0) {
        node = node.right;
        continue;
      }
      break;
    }
    return node;
  }
}

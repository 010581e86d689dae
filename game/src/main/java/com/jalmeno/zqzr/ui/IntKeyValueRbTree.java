/*
 * Looks up GuideCounter values in a red-black tree keyed by int and ordered by the subclass's
 * compare, and supplies the rotations that rebalance it.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyValueRbTree {
  /**
   * Null until a subclass attaches nodes; on a null root, find returns null at once.
   */
  GuideCounterNode root = null;

  public abstract int compare(int a, int b);

  /**
   * Positive comparisons go right and negative ones go left. The value of the first equal node is
   * returned, or null if none is found.
   */
  public final GuideCounter find(int paramInt) {
    GuideCounterNode treeNodeA = this.root;
    while (treeNodeA != null) {
      int i = compare(paramInt, treeNodeA.key);
      if (i > 0) {
        treeNodeA = treeNodeA.right;
        continue;
      }
      if (i < 0) {
        treeNodeA = treeNodeA.left;
        continue;
      } else {
        break;
      }
    }
    return ((treeNodeA != null) ? treeNodeA.value : null);
  }

  /**
   * Requires a right child, which takes the node's place (root included) while the node becomes
   * its left child. Always returns 0.
   */
  public final int rotateLeft(GuideCounterNode paramTreeNodeA) {
    GuideCounterNode treeNodeA = paramTreeNodeA.right;
    paramTreeNodeA.right = treeNodeA.left;
    if(treeNodeA.left != null)
      treeNodeA.left.parent = paramTreeNodeA; 
    treeNodeA.parent = paramTreeNodeA.parent;
    if(paramTreeNodeA.parent != null){
      if(paramTreeNodeA == paramTreeNodeA.parent.left) {
        paramTreeNodeA.parent.left = treeNodeA;
      } else {
        paramTreeNodeA.parent.right = treeNodeA;
      } 
    }else {
      this.root = treeNodeA;
    } 
    treeNodeA.left = paramTreeNodeA;
    paramTreeNodeA.parent = treeNodeA;
    return 0;
  }

  /**
   * Same as rotateLeft, with left and right swapped.
   */
  public final int rotateRight(GuideCounterNode paramTreeNodeA) {
    GuideCounterNode treeNodeA = paramTreeNodeA.left;
    paramTreeNodeA.left = treeNodeA.right;
    if (treeNodeA.right != null)
      treeNodeA.right.parent = paramTreeNodeA; 
    treeNodeA.parent = paramTreeNodeA.parent;
    if (paramTreeNodeA.parent != null) {
      if (paramTreeNodeA == paramTreeNodeA.parent.right) {
        paramTreeNodeA.parent.right = treeNodeA;
      } else {
        paramTreeNodeA.parent.left = treeNodeA;
      } 
    } else {
      this.root = treeNodeA;
    } 
    treeNodeA.right = paramTreeNodeA;
    paramTreeNodeA.parent = treeNodeA;
    return 0;
  }
}

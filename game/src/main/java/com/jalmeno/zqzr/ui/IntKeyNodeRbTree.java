/*
 * Red-black tree base holding LabelStyle values under int keys. It offers the two rotations and a
 * lookup but has no insert of its own, and its order comes from the subclass's compare.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyNodeRbTree {
  LabelStyleNode root;
  
  IntKeyNodeRbTree() {
    this.root = null;
  } 
  
  public abstract int compare(int a, int b);
  
  /**
   * Lifts the non-null right child into the node's place and keeps in-order key order. It updates
   * root when the node was the top, and returns 0.
   */
  public final int rotateLeft(LabelStyleNode paramTreeNodeWj) {
    LabelStyleNode treeNodeA = paramTreeNodeWj.right;
    paramTreeNodeWj.right = treeNodeA.left;
    if(treeNodeA.left != null)
      treeNodeA.left.parent = paramTreeNodeWj;
    treeNodeA.parent = paramTreeNodeWj.parent;
    if(paramTreeNodeWj.parent != null){
      if(paramTreeNodeWj == paramTreeNodeWj.parent.left) {
        paramTreeNodeWj.parent.left = treeNodeA;
      } else {
        paramTreeNodeWj.parent.right = treeNodeA;
      } 
    }else {
      this.root = treeNodeA;
    } 
    treeNodeA.left = paramTreeNodeWj;
    paramTreeNodeWj.parent = treeNodeA;
    return 0;
  }

  /**
   * Mirror of rotateLeft, with the left child rising.
   */
  public final int rotateRight(LabelStyleNode paramTreeNodeWj) {
    LabelStyleNode treeNodeA = paramTreeNodeWj.left;
    paramTreeNodeWj.left = treeNodeA.right;
    if (treeNodeA.right != null) {
      treeNodeA.right.parent = paramTreeNodeWj;
    }
    treeNodeA.parent = paramTreeNodeWj.parent;
    if (paramTreeNodeWj.parent != null) {
      if (paramTreeNodeWj == paramTreeNodeWj.parent.right) {
        paramTreeNodeWj.parent.right = treeNodeA;
      } else {
        paramTreeNodeWj.parent.left = treeNodeA;
      }
    } else {
      this.root = treeNodeA;
    }
    treeNodeA.right = paramTreeNodeWj;
    paramTreeNodeWj.parent = treeNodeA;
    return 0;
  }

  /**
   * Follows the sign of compare down from root and returns the matching node's value. Returns null
   * when no key matches or the tree is empty.
   */
  public final LabelStyle find(int paramInt) {
    LabelStyleNode treeNodeA = this.root;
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
}

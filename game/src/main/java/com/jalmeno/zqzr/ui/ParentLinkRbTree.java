/*
 * Restructures a tree of PanelNodeTreeNode links, keyed by int under the subclass's compare. It
 * rotates a node with one child while keeping the parent links and root consistent.
 */
package com.jalmeno.zqzr.ui;

/**
 * Red-black tree base over PanelNodeTreeNode. Only rotations are defined here, and a null root means
 * the tree is empty.
 */
abstract class ParentLinkRbTree {
  PanelNodeTreeNode root;
  
  ParentLinkRbTree() {
    this.root = null;
  }

  public abstract int compare(int a, int b);

  /**
   * The non-null left child takes the node's place under its parent, or becomes root, and the node
   * becomes its right child. Example: 20 with left child 10, whose right child is 15, becomes 10
   * with right child 20, and 15 moves to 20's left. Returns 0.
   */
  public final int rotateRight(PanelNodeTreeNode paramTreeNodeA) {
    PanelNodeTreeNode treeNodeA = paramTreeNodeA.left;
    paramTreeNodeA.left = treeNodeA.right;
    if (treeNodeA.right != null) {
      treeNodeA.right.parent = paramTreeNodeA;
    }
    treeNodeA.parent = paramTreeNodeA.parent;
    if (paramTreeNodeA.parent != null) {
      if (paramTreeNodeA == paramTreeNodeA.parent.right) {
        paramTreeNodeA.parent.right = treeNodeA;
      } else {
        paramTreeNodeA.parent.left = treeNodeA;
      }
    } else {
      root = treeNodeA;
    }
    treeNodeA.right = paramTreeNodeA;
    paramTreeNodeA.parent = treeNodeA;
    return 0;
  }
  
  /**
   * Mirror of rotateRight; the right child must exist.
   */
  public final int rotateLeft(PanelNodeTreeNode paramTreeNodeA) {
    PanelNodeTreeNode treeNodeA = paramTreeNodeA.right;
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
}

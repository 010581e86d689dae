/*
 * Maps int keys to ImageButton values in a red-black search tree whose order comes from the
 * subclass's compare. insert places a red node and rebalances the tree with the public rotations.
 * find walks the same path without changing anything, and get wraps find to return just the value.
 * createIterator hands out an IntKeyIterRbTreeFactory that holds a reference to this tree.
 */
package com.jalmeno.zqzr.ui;

/**
 * Red-black tree base mapping int keys to ImageButton values, with lookup, insertion and
 * iteration.
 */
abstract class IntKeyIterRbTree {
  ImageButtonNode root = null;
  
  IntKeyIterRbTree() {
    this.root = null;
  } 
  
  /**
   * A positive result means the first key goes right of the second, a negative one means left, and
   * zero means equal; both find and insert depend on this sign.
   */
  public abstract int compare(int a, int b);
  
  /**
   * Moves the non-null right child up into the node's place and the node down to its left, handing
   * the child's old left subtree to the node. Key order is kept, and the method returns 0.
   */
  public final int rotateLeft(ImageButtonNode paramTreeNodeA) {
    ImageButtonNode treeNodeA = paramTreeNodeA.right;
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
   * Each call makes a new factory object, whose tree field points at this tree itself.
   */
  public final IntKeyIterRbTreeFactory createIterator() {
    IntKeyIterRbTreeFactory iterator = new IntKeyIterRbTreeFactory();
    iterator.tree = this;
    return iterator;
  }

  public final int rotateRight(ImageButtonNode paramTreeNodeA) {
    ImageButtonNode treeNodeA = paramTreeNodeA.left;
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

  /**
   * Returns the node with a matching key, or null when the walk falls off a leaf, which includes
   * the empty-tree case.
   */
  public final ImageButtonNode find(int paramInt) {
    ImageButtonNode treeNodeA = this.root;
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
    return treeNodeA;
  }
  
  /**
   * A duplicate key returns false with the tree unchanged. Example with an ascending compare,
   * inserting 30, 20, 10: this leaves red 20 under black 30 and then red 10 under red 20. The
   * outer case then rotates right at 30, making 20 the black root with two red children.
   */
  public final boolean insert(int paramInt, ImageButton paramButtonA) {
    boolean bool = false;
    ImageButtonNode treeNodeA = this.root;
    ImageButtonNode treeNodeA1 = null;
    int i = 0;
    while(treeNodeA != null){
      i = compare(paramInt, treeNodeA.key);
      if (i > 0) {
        treeNodeA1 = treeNodeA;
        treeNodeA = treeNodeA.right;
        continue;
      } 
      if (i < 0) {
        treeNodeA1 = treeNodeA;
        treeNodeA = treeNodeA.left;
        continue;
      } 
      return bool;
    } 
    treeNodeA = new ImageButtonNode();
    treeNodeA.key = paramInt;
    treeNodeA.value = paramButtonA;
    // -1 marks a red node, 1 a black one
    treeNodeA.color = -1;
    treeNodeA.parent = treeNodeA1;
    if(treeNodeA1 != null){
      if(i > 0) {
        treeNodeA1.right = treeNodeA;
      } else {
        treeNodeA1.left = treeNodeA;
      } 
      while ((treeNodeA.parent != null) && (treeNodeA.parent.color == -1) && (treeNodeA.parent.parent != null)) {
        if(treeNodeA.parent == treeNodeA.parent.parent.left){
          treeNodeA1 = treeNodeA.parent.parent.right;
          // A red uncle takes the recolour branch instead, and the check climbs two levels.
          if((treeNodeA1 == null) || (treeNodeA1.color != -1)) {
            if(treeNodeA == treeNodeA.parent.right) {
              treeNodeA = treeNodeA.parent;
              rotateLeft(treeNodeA);
            } 
            treeNodeA.parent.color = 1;
            treeNodeA.parent.parent.color = -1;
            rotateRight(treeNodeA.parent.parent);
          }else{
            treeNodeA.parent.color = 1;
            treeNodeA1.color = 1;
            treeNodeA1.parent.color = -1;
            treeNodeA = treeNodeA1.parent;
          } 
        }else{
          treeNodeA1 = treeNodeA.parent.parent.left;
          if((treeNodeA1 == null) || (treeNodeA1.color != -1)) {
            if(treeNodeA == treeNodeA.parent.left) {
              treeNodeA = treeNodeA.parent;
              rotateRight(treeNodeA);
            } 
            treeNodeA.parent.color = 1;
            treeNodeA.parent.parent.color = -1;
            rotateLeft(treeNodeA.parent.parent);
          } else {
            treeNodeA.parent.color = 1;
            treeNodeA1.color = 1;
            treeNodeA1.parent.color = -1;
            treeNodeA = treeNodeA1.parent;
          } 
        } 
      } 
      this.root.color = 1;
    } else {
      this.root = treeNodeA;
    } 
    bool = true;
    return bool;
  }

  /**
   * Returns null both when the key is absent and when the key maps to a null value.
   */
  public final ImageButton get(int paramInt) {
    ImageButtonNode treeNodeA = find(paramInt);
    return ((treeNodeA != null) ? treeNodeA.value : null);
  }
}

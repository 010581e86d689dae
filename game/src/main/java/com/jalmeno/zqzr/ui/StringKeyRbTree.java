/*
 * Keeps ImageButton values in a red-black search tree keyed by String, with order set by the
 * subclass's compare(String, String). insert descends by that comparison to a vacant link and adds
 * a red node. It then recolours upward using the private rotations, which update root whenever
 * they move the top node.
 */
package com.jalmeno.zqzr.ui;

abstract class StringKeyRbTree {
  ImageButtonNamedNode root;

  StringKeyRbTree() {
    this.root = null;
  } 

  /**
   * insert goes right on a positive result, left on a negative one, and treats zero as the same
   * key; only this comparison decides equality, not String.equals.
   */
  public abstract int compare(String a, String b);

  /**
   * Returns false and keeps the existing value for a key already present. Example with a compare
   * that orders strings alphabetically, inserting "b", "a", "c": "b" becomes the black root, and
   * its two red children need no rotation because each new node's parent is the root.
   */
  public final boolean insert(String paramString, ImageButton paramButtonA) {
    boolean bool = false;
    ImageButtonNamedNode treeNodeA = this.root;
    ImageButtonNamedNode treeNodeA1 = null;
    // Records which side the last comparison chose, so the new node is linked there.
    int i = 0;
    while(treeNodeA != null){
      i = compare(paramString, treeNodeA.key);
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
    treeNodeA = new ImageButtonNamedNode();
    treeNodeA.key = paramString;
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
          // An absent or black uncle is fixed by at most two rotations. The loop then ends,
          // because the new top of the subtree is black.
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
            // Moves the check up to the grandparent, which has just turned red.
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
      // Paints the top black, which ends any red-red pair the loop left at the root.
      this.root.color = 1;
    } else {
      this.root = treeNodeA;
    } 
    bool = true;
    return bool;
  }

  private int rotateLeft(ImageButtonNamedNode paramTreeNodeA) {
    ImageButtonNamedNode treeNodeA = paramTreeNodeA.right;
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

  private int rotateRight(ImageButtonNamedNode paramTreeNodeA) {
    ImageButtonNamedNode treeNodeA = paramTreeNodeA.left;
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

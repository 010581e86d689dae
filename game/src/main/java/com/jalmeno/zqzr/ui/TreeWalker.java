package com.jalmeno.zqzr.ui;

/**
 * The IntSubtractOrderLayerMap an in-order walk (NodeHolder) runs over.
 */
final class TreeWalker {
  IntSubtractOrderLayerMap map = null;
}

package com.jalmeno.zqzr.ui;

/**
 * Node of an IntTreeRotations tree; links start null.
 */
final class IntTreeRotationsNode {
   IntTreeRotationsNode right = null;
   IntTreeRotationsNode left = null;
   IntTreeRotationsNode parent = null;
}

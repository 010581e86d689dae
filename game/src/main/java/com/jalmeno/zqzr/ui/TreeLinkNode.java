package com.jalmeno.zqzr.ui;

/**
 * Node of a RotatableTree; links start null.
 */
final class TreeLinkNode {
   TreeLinkNode right = null;
   TreeLinkNode left = null;
   TreeLinkNode parent = null;
}

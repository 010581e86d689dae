/*
 * A tree node with parent and child links, a LinkedValue payload, an int key and a height counter
 * that starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class ReversedIntNode {
   ReversedIntNode left = null;
   ReversedIntNode right = null;
   ReversedIntNode parent = null;
   LinkedValue payload = null;
   int key = 0;
   int height = 0;
}

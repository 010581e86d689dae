/*
 * A tree node with an int key, parent and child links, an AttackInfo value and a color flag that
 * starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class IntNode {
   int key = 0;
   IntNode right = null;
   IntNode left = null;
   AttackInfo value = null;
   int color = 0;
   IntNode parent = null;
}

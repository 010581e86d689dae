/*
 * A binary node with only left and right links and an IntPair5 payload; it has no parent link.
 */
package com.jalmeno.zqzr.ui;

class IntPairNode {
   IntPairNode left = null;
   IntPairNode right = null;
   IntPair5 payload = null;
}

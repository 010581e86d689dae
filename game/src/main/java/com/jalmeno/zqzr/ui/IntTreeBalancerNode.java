package com.jalmeno.zqzr.ui;

/**
 * Node of an IntTreeBalancer; links start null.
 */
final class IntTreeBalancerNode {
   IntTreeBalancerNode right = null;
   IntTreeBalancerNode left = null;
   IntTreeBalancerNode parent = null;
}

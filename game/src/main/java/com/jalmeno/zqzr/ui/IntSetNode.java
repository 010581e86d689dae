package com.jalmeno.zqzr.ui;

/**
 * Links start null; key and height start at zero until set.
 */
final class IntSetNode {
   int key = 0;
   IntSetNode right = null;
   IntSetNode left = null;
   IntMargins payload = null;
   IntSetNode parent = null;
   int height = 0;
}

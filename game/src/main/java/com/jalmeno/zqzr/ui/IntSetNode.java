package com.jalmeno.zqzr.ui;

/**
 * Links start null; key and color start at zero until set.
 */
final class IntSetNode {
   int key = 0;
   IntSetNode right = null;
   IntSetNode left = null;
   IntMargins data = null;
   IntSetNode parent = null;
   int color = 0;
}

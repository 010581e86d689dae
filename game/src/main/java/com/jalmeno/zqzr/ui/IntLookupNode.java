package com.jalmeno.zqzr.ui;

/**
 * Links start null; key and color start at zero until set.
 */
final class IntLookupNode {
   IntLookupNode left = null;
   IntLookupNode right = null;
   IntLookupNode parent = null;
   TextLabel value = null;
   int key = 0;
   int color = 0;
}

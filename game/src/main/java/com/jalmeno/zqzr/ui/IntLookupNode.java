package com.jalmeno.zqzr.ui;

/**
 * Links start null; key and height start at zero until set.
 */
final class IntLookupNode {
   IntLookupNode left = null;
   IntLookupNode right = null;
   IntLookupNode parent = null;
   GuideText payload = null;
   int key = 0;
   int height = 0;
}

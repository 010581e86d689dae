/*
 * A tree node with an int key, parent and child links, an IndexValue payload and a height counter
 * that starts at zero.
 */
package com.jalmeno.zqzr.ui;

final class IndexValueNode {
   int key = 0;
   IndexValueNode right = null;
   IndexValueNode left = null;
   IndexValue payload = null;
   int height = 0;
   IndexValueNode parent = null;
}

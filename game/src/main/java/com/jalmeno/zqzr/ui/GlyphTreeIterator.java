package com.jalmeno.zqzr.ui;

/**
 * In-order position in a glyph tree (IntRbNodeTree): the node to visit next, null once the walk
 * is done. TextRenderer sets it to the leftmost node and advances it to each successor.
 */
final class GlyphTreeIterator {
   AnimationStateTreeNode next = null;
}

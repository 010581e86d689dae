package com.jalmeno.zqzr.ui;

/**
 * Position of an in-order walk over a RecordTree; current is the node to visit next, null past
 * the last one.
 */
final class RecordNodeCursor {
  RecordTreeNode current = null;
}

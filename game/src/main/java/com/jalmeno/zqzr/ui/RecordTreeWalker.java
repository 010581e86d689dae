package com.jalmeno.zqzr.ui;

/**
 * The RecordTree an in-order walk (RecordNodeCursor) runs over.
 */
final class RecordTreeWalker {
  RecordTree tree = null;
}

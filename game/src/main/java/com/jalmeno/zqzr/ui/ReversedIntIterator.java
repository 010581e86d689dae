package com.jalmeno.zqzr.ui;

/**
 * Cursor of a ReversedIntCursor; current starts at null until it is set.
 */
final class ReversedIntIterator {
   StageDetailNode current = null;
}

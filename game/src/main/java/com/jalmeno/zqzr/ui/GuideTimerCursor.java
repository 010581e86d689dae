package com.jalmeno.zqzr.ui;

/**
 * A walk position in an IntKeyRbTree; current is null when the walk is done.
 */
final class GuideTimerCursor {
   GuideTimerNode current = null;
}

package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: the entry a walk over a RewardButtonMap stands on.
 */
final class RewardButtonCursor {
   RewardButtonEntry current = null;
}

package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls: a view on a RewardButtonMap's values; holds only
 * the map.
 */
final class RewardButtonValues {
   RewardButtonMap map = null;
}

package com.jalmeno.zqzr.ui;

/**
 * One plot term: its Term number and the plot rows filed under it, keyed by position.
 */
final class ListHolderB {
    int count = 0;
    AscendingRewardInfoTreeMap list = new AscendingRewardInfoTreeMap();
}

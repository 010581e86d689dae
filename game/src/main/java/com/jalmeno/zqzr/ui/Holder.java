package com.jalmeno.zqzr.ui;

/**
 * Holds one AscendingRedBlackIntSortedMap, created with each Holder.
 */
final class Holder
{
    AscendingRedBlackIntSortedMap store = new AscendingRedBlackIntSortedMap();
}

package com.jalmeno.zqzr.ui;

/**
 * Entry held by PooledValueLink (the nodes of CountedList); no member of it is read anywhere in the game, so it declares none.
 */
final class PooledValue {
}

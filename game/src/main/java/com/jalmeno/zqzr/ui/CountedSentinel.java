package com.jalmeno.zqzr.ui;

/**
 * Head of a CountedList; declares no members, so it behaves exactly as a PooledValueLink.
 */
final class CountedSentinel extends PooledValueLink {
}

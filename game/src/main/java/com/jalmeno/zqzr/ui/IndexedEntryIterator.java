package com.jalmeno.zqzr.ui;

/**
 * View of an IndexedEntryTreeMap; tree starts at null until the map sets it.
 */
final class IndexedEntryIterator {
   IndexedEntryTreeMap tree = null;
}

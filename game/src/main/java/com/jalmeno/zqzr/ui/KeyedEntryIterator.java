package com.jalmeno.zqzr.ui;

/**
 * View of a KeyedEntryTreeMap; tree starts at null until the map sets it.
 */
final class KeyedEntryIterator {
   KeyedEntryTreeMap tree = null;
}

package com.jalmeno.zqzr.ui;

/**
 * View of a LabeledEntryTreeMap; tree starts at null until the map sets it.
 */
final class LabeledEntryIterator {
   LabeledEntryTreeMap tree = null;
}

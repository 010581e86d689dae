package com.jalmeno.zqzr.ui;

/**
 * A view of a StringKeyRbTree's entries; callers walk tree.root in key order themselves.
 */
final class StringTreeEntrySet {
	StringKeyRbTree tree = null;
}

package com.jalmeno.zqzr.ui;

/**
 * Cursor over an AbstractStringTree's nodes; current starts null.
 */
final class TreeValueCursor {
	TreeValueTreeNode current = null;
}

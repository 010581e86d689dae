/*
 * Mutable holder for a single CountedTreeNode reference, null until set.
 */
package com.jalmeno.zqzr.ui;

final class  CountedTreeHolder
{
	// fields
	CountedTreeNode value = null;
}

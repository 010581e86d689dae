/*
 * Holds one PendingLoadTreeNode reference in a settable field; it starts null.
 */
package com.jalmeno.zqzr.ui;

final class  CountedRecordHolder
{
	// fields
	PendingLoadTreeNode value = null;
}

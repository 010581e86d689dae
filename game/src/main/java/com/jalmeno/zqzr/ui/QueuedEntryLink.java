/*
 * A doubly linked entry that holds one QueuedEntry through prev and next.
 */
package com.jalmeno.zqzr.ui;

class QueuedEntryLink
{
	QueuedEntryLink prev = null;
	QueuedEntryLink next = null;
	QueuedEntry item = null;
}

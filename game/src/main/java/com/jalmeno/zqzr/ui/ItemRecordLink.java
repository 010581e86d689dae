/*
 * A doubly linked entry that holds one ItemRecord through prev and next.
 */
package com.jalmeno.zqzr.ui;

class ItemRecordLink
{
	ItemRecordLink prev = null;
	ItemRecordLink next = null;
	ItemRecord item = null;
}

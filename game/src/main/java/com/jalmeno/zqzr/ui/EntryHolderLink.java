/*
 * A doubly linked entry that holds one EntryHolder through prev and next.
 */
package com.jalmeno.zqzr.ui;

class EntryHolderLink
{
	EntryHolderLink prev = null;
	EntryHolderLink next = null;
	EntryHolder entry = null;
}

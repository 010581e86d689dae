package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of IntPair2 entries; prev and next start null.
 */
class IntPair2Link
{
	IntPair2Link prev = null;
	IntPair2Link next = null;
	IntPair2 pair = null;
}

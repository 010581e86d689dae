package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of CounterSet entries; prev and next start null.
 */
class CounterSetLink
{
	CounterSetLink prev = null;
	CounterSetLink next = null;
	CounterSet set = null;
}

package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of Button2 entries; prev and next start null.
 */
class Button2Link
{
	Button2Link prev = null;
	Button2Link next = null;
	Button2 button = null;
}

package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of Margins entries; prev and next start null.
 */
class MarginsLink
{
	MarginsLink prev = null;
	MarginsLink next = null;
	Margins margins = null;
}

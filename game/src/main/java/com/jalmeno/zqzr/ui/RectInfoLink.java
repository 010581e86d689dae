package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of RectInfo entries; prev and next start null.
 */
class RectInfoLink
{
	RectInfoLink prev = null;
	RectInfoLink next = null;
	RectInfo rect = null;
}

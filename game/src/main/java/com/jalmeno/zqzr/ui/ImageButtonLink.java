package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of ImageButton entries; prev and next start null.
 */
class ImageButtonLink
{
	ImageButtonLink prev = null;
	ImageButtonLink next = null;
	ImageButton button = null;
}

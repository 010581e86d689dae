package com.jalmeno.zqzr.ui;

/**
 * Link in a DisplayList of DisplayObjects; prev, next and item start null.
 */
class DisplayNode
{
	DisplayNode prev = null;
	DisplayNode next = null;
	DisplayObject item = null;
}

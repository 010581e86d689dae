package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of PlayerProperty entries; prev and next start null.
 */
class PlayerPropertyLink
{
	PlayerPropertyLink prev = null;
	PlayerPropertyLink next = null;
	PlayerProperty property = null;
}

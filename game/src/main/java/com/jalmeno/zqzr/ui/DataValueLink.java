package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of JsonValue entries; prev and next start null.
 */
class DataValueLink
{
	DataValueLink prev = null;
	DataValueLink next = null;
	JsonValue value = null;
}

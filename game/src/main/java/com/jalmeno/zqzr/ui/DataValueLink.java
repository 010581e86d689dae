package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of DataValue entries; prev and next start null.
 */
class DataValueLink
{
	DataValueLink prev = null;
	DataValueLink next = null;
	DataValue value = null;
}

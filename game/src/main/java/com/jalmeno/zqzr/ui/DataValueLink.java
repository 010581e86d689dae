package com.jalmeno.zqzr.ui;

/**
 * Link in a doubly linked list of DataValue entries; prev and next start null.
 */
class DataValueLink
{
	DataValueLink left = null;
	DataValueLink right = null;
	DataValue payload = null;
}

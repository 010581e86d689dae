/*
 * A tree node that holds an ItemRecord under a string key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class ItemRecordNamedNode
{
	String key = "";
	ItemRecordNamedNode left = null;
	ItemRecordNamedNode right = null;
	ItemRecord value = null;
	int height = 0;
	ItemRecordNamedNode parent = null;
}

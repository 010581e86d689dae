/*
 * A tree node that holds a RouteList under a string key, with its colour and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class NodeListNamedNode
{
	String key = "";
	NodeListNamedNode left = null;
	NodeListNamedNode right = null;
	RouteList value = null;
	int color = 0;
	NodeListNamedNode parent = null;
}

/*
 * A tree node that holds an IntLookupValue under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class IntLookupValueNode
{
	int key = 0;
	IntLookupValueNode left = null;
	IntLookupValueNode right = null;
	IntLookupValue value = null;
	int height = 0;
	IntLookupValueNode parent = null;
}

/*
 * Parent-linked binary tree node keyed by int, holding an IntMapValue and a height.
 */
package com.jalmeno.zqzr.ui;

final class  RbNodeInt
{
	// fields
	int key = 0;
	RbNodeInt left = null;
	RbNodeInt right = null;
	IntMapValue value = null;
	RbNodeInt parent = null;
	int height = 0;
}

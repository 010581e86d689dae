/*
 * Holds one DisplayObjectTreeNode reference in a settable field; it starts null.
 */
package com.jalmeno.zqzr.ui;

final class  CountedValueHolder
{
	// fields
	DisplayObjectTreeNode value = null;
}

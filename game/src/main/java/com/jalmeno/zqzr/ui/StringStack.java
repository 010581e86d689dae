/*
 * Pops the top string: it decrements size, returns that item and refills the slot with emptySlot.
 */
package com.jalmeno.zqzr.ui;

final class StringStack
{
	public String poll()
	{
		--this.size;
		final String cur = this.items[this.size];
		this.items[this.size] = StringStack.emptySlot;
		return cur;
	}

	String[]	items	= Util.stringArray;
	int			size	= 0;
	static String	emptySlot;
}

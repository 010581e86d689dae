/*
 * Compares String keys by compareTo, so "B" sorts before "a"; nulls throw.
 */
package com.jalmeno.zqzr.ui;

final class LexicalComparatorR extends StrKeyMap
{
	@Override
	public final int compare(final String o1, final String o2)
	{
		return o1.compareTo(o2);
	}
}

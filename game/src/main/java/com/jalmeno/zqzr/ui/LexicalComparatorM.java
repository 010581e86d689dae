/*
 * Lexicographic ordering of String keys through compareTo; a null key throws.
 */
package com.jalmeno.zqzr.ui;

final class LexicalComparatorM extends ShopCategoryTree
{
	@Override
	public final int compare(final String s1, final String s2)
	{
		return (s1.compareTo(s2));
	}
}

/*
 * compareKeys uses String.compareTo, so ordering is case-sensitive; a null key throws.
 */
package com.jalmeno.zqzr.ui;

final class LexicalComparatorAc extends StringTreeIndex
{
	@Override
	public final int compareKeys(final String k1, final String k2)
	{
		return (k1.compareTo(k2));
	}
}

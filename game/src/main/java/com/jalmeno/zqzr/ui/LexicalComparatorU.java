/*
 * Compares String keys with compareTo in case-sensitive order; a null key throws.
 */
package com.jalmeno.zqzr.ui;

final class LexicalComparatorU extends StrValueMap
{
	@Override
	public final int compare(final String k1, final String k2)
	{
		return (k1.compareTo(k2));
	}
}

/*
 * Collects string parts in a growable array and joins them in order when build is called.
 */
package com.jalmeno.zqzr.ui;

final class TextBuilder
{
	/**
	 * Replaces the backing array with one of len slots, or 1 if len is 0 or less.
	 */
	public final TextBuilder reserve(final int len)
	{
		this.parts = Util.newEmptyStrings(len <= 0 ? 1 : len);
		return this;
	}

	public final String build()
	{
		// With fewer than two parts, slot 0 is returned directly and no join is done; otherwise
		// only the first length parts are copied and joined.
		return (this.length < 2 ? this.parts[0] : Util.join("",
				(String[]) Util.copyOfRange(this.parts, 0, this.length)));
	}

	public final void append(final String s)
	{
		// Capacity doubles when full, e.g. 4 slots grow to 8 on the fifth append.
		if (this.length == Util.arrayLength(this.parts))
		{
			this.parts = Util.resizeStrings(this.parts,
					Util.arrayLength(this.parts) * 2);
		}
		this.parts[this.length] = s;
		++this.length;
	}

	String[]	parts	= Util.stringArray;
	int		length	= 0;
}

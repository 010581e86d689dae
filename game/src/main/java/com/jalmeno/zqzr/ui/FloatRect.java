package com.jalmeno.zqzr.ui;

final class  FloatRect
{
	// fields
		float left = 0f;
		float top = 0f;
		float right = 0f;
		float bottom = 0f;
	// public instance methods
	/**
	 * <p>Sets the right bound as an extent relative to the left bound.</p>
	 */
		public final int  setRight(float r)
	{
		// Stores an extent, so set left first: with left 10, setRight(30) stores 20.
		right = r - left;
		return 0;
	}
	/**
	 * <p>Sets all four rectangle bounds at once.</p>
	 */
		public final int  setBounds(float l, float t, float r, float b)
	{
		left = l;
		top = t;
		// Unlike setRight and setBottom, these values are stored as given.
		right = r;
		bottom = b;
		return 0;
	}
	/**
	 * <p>Clears the rectangle bounds to zero.</p>
	 */
		public final FloatRect  reset()
	{
		left = top = right = bottom = 0.0f;
		return this;
	}
	/**
	 * <p>Sets the bottom bound as an extent relative to the top bound.</p>
	 */
		public final int  setBottom(float b)
	{
		// Extent from top: with top 5, setBottom(25) stores 20.
		bottom = b - top;
		return 0;
	}
}

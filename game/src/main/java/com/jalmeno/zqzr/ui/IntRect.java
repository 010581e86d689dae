/*
 * Plain integer rectangle bounds, all zero by default, with no behavior.
 */
package com.jalmeno.zqzr.ui;

final class  IntRect
{
	// fields
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
}

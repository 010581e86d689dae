/*
 * A link that holds one IntRect, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class IntRectLink
{
	IntRectLink left = null;
	IntRectLink right = null;
	IntRect payload = null;
}

/*
 * A link that holds one IntPair2, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class IntPair2Link
{
	IntPair2Link left = null;
	IntPair2Link right = null;
	IntPair2 payload = null;
}

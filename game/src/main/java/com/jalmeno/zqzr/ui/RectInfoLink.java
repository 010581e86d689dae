/*
 * A link that holds one RectInfo, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class RectInfoLink
{
	RectInfoLink left = null;
	RectInfoLink right = null;
	RectInfo payload = null;
}

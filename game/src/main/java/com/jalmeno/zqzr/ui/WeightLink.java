/*
 * A link that holds one float, starting at zero, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class WeightLink
{
	WeightLink left = null;
	WeightLink right = null;
	float payload = 0.0F;
}

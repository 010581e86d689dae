/*
 * A link that holds one ImageButton, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class ImageButtonLink
{
	ImageButtonLink left = null;
	ImageButtonLink right = null;
	ImageButton payload = null;
}

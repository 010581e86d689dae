/*
 * A link that holds one Button2, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class Button2Link
{
	Button2Link left = null;
	Button2Link right = null;
	Button2 payload = null;
}

/*
 * A link that holds one PlayerProperty, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class PlayerPropertyLink
{
	PlayerPropertyLink left = null;
	PlayerPropertyLink right = null;
	PlayerProperty payload = null;
}

/*
 * A link that holds one Margins, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class MarginsLink
{
	MarginsLink left = null;
	MarginsLink right = null;
	Margins payload = null;
}

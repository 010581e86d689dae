/*
 * A link that holds one CounterSet, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class CounterSetLink
{
	CounterSetLink left = null;
	CounterSetLink right = null;
	CounterSet payload = null;
}

/*
 * Static holder for one shared int array; it has no methods.
 */
package com.jalmeno.zqzr.ui;

final class IntScratch
{
	static int[]	values;
}

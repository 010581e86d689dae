/*
 * Static holder for a shared int array and an on/off flag.
 */
package com.jalmeno.zqzr.ui;

final class IntFlags
{
	static int[]		values;
	static boolean	enabled;
}

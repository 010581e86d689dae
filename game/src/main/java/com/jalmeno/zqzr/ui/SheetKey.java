/*
 * Pairs an integer index with a string key.
 */
package com.jalmeno.zqzr.ui;

final class SheetKey
{
	int index = 0;
	String key = "";
}

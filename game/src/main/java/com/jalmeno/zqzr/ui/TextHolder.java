/*
 * Holds a single text field that callers read and set; it has no methods.
 */
package com.jalmeno.zqzr.ui;

class TextHolder
{
	String	text	= "";
}

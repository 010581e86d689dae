/*
 * A doubly linked entry that holds one string, which starts empty, through prev and next.
 */
package com.jalmeno.zqzr.ui;

class TextLink
{
	TextLink prev = null;
	TextLink next = null;
	String item = "";
}

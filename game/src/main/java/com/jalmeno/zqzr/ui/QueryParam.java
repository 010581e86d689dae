/*
 * Holds one entry from QueryParser: name, value, value-present flag, leading-@ flag.
 */
package com.jalmeno.zqzr.ui;

class QueryParam{
	String name = "";
	String value = "";
	boolean valueSet = false;
	boolean prefixed = false;
}

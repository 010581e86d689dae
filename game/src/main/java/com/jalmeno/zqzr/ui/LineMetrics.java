/*
 * Holds a box's four edges, a string, and a width and height, all starting at zero or empty.
 */
package com.jalmeno.zqzr.ui;

final class LineMetrics {
	int  left;
	int  top;
	int  right;
	int  bottom;
	String text;
	int  width;
	int  height;
	
	LineMetrics() {
		this.left   = 0;
		this.top    = 0;
		this.right  = 0;
		this.bottom = 0;
		this.text   = "";
		this.width  = 0;
		this.height = 0;
	}
}

/*
 * Mutable record of counts, level, text, index, property and value, defaulted.
 */
package com.jalmeno.zqzr.ui;

final class MailTip {
	int count;
	int level;
	String text;
	
	MailTip() {
		count = 0;
		level = 0;
		text = "";
	}
	int index = 0;
	String property = "";
	int val = 0;
}

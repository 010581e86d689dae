/*
 * Mutable record of kind, status, name, count, level, text and value, zeroed.
 */
package com.jalmeno.zqzr.ui;

final class MailRecord {
	int kind;
	int status;
	String name;
	int count;
	int level;
	String text;
	int value;
	
	MailRecord() {
		kind = 0;
		status = 0;
		name = "";
		count = 0;
		level = 0;
		text = "";
		value = 0;
	}
}

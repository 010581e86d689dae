/*
 * Mutable record with three strings, a LexicalComparatorG and two ints, defaulted empty.
 */
package com.jalmeno.zqzr.ui;

final class MailDraft {
	String name;
	String text;
	String tag;
	LexicalComparatorG data;
	int kind;
	int count;
	
	MailDraft() {
		name = "";
		text = "";
		tag = "";
		data = new LexicalComparatorG();
		kind = 0;
		count = 0;
	}
}

package com.jalmeno.zqzr.ui;

final class MailDraft {
	String name;
	String text;
	String tag;
	DraftData data;
	int kind;
	int count;
	
	MailDraft() {
		name = "";
		text = "";
		tag = "";
		data = new DraftData();
		kind = 0;
		count = 0;
	}
}

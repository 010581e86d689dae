package com.jalmeno.zqzr.ui;

final class MailSlotItem extends LabelInfo {
	int column;
	int row;
	
	MailSlotItem() {
		column = 0;
		row = 0;
	}
}

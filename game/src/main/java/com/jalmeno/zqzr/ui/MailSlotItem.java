/*
 * LabelInfo subclass adding grid column and row plus item display fields.
 */
package com.jalmeno.zqzr.ui;

final class MailSlotItem extends LabelInfo {
	int column;
	int row;
	
	MailSlotItem() {
		column = 0;
		row = 0;
	}
	String name = "";
	int quality = 0;
	int id = 0;
	int icon = 0;
	String description = "";
	int star = 0;
}

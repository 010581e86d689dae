package com.jalmeno.zqzr.ui;

final class MailState {
	IntSubtractOrderModel model;
	IntSubtractOrderKeySet list;
	
	MailState() {
		model = new IntSubtractOrderModel();
		list = new IntSubtractOrderKeySet();
	}
}

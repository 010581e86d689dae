package com.jalmeno.zqzr.ui;

final class StateHolder {
	IntSubtractOrderState state;
	
	StateHolder() {
		state = new IntSubtractOrderState();
	}
	AscendingIntKeyDictionary items = new AscendingIntKeyDictionary();
}

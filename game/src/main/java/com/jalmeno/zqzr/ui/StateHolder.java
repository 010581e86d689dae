/*
 * Pairs an IntSubtractOrderTree with an AscendingIntKeyDictionary, both created empty on
 * construction.
 */
package com.jalmeno.zqzr.ui;

final class StateHolder {
	IntSubtractOrderTree state;
	
	StateHolder() {
		state = new IntSubtractOrderTree();
	}
	AscendingIntKeyDictionary items = new AscendingIntKeyDictionary();
}

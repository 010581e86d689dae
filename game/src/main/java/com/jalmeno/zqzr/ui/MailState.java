/*
 * Pairs an AscendingIntKeyLookup2 with an AscendingIntIntTreeMap, both created empty.
 */
package com.jalmeno.zqzr.ui;

final class MailState {
	AscendingIntKeyLookup2 model;
	AscendingIntIntTreeMap list;
	
	MailState() {
		model = new AscendingIntKeyLookup2();
		list = new AscendingIntIntTreeMap();
	}
}

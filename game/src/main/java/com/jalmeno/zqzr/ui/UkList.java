/*
 * Empty circular list of ChainLinkUk: the constructor links the sentinel head to itself in both
 * directions.
 */
package com.jalmeno.zqzr.ui;

final class UkList {
	ChainLinkUk head;

	UkList() {
		this.head = new UkHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}

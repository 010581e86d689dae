/*
 * Empty circular list of LinkNodeZa, its sentinel head linked to itself in both directions.
 */
package com.jalmeno.zqzr.ui;

final class ZaList {
	LinkNodeZa head;

	ZaList() {
		this.head = new ZaHead();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}

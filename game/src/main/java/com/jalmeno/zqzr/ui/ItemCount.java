/*
 * Pairs an int-to-int tree map with a count and an id.
 */
package com.jalmeno.zqzr.ui;

final class ItemCount {
	AscendingIntIntTreeMap item = new AscendingIntIntTreeMap();
	int count = 0;
	int id = 0;
}

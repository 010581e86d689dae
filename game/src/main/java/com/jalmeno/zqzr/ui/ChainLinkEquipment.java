package com.jalmeno.zqzr.ui;

/**
 * Link node for a ListSorter; the links and the item start as null.
 */
class ChainLinkEquipment {
	ChainLinkEquipment next = null;
	ChainLinkEquipment prev = null;
	EquipItem item = null;
}

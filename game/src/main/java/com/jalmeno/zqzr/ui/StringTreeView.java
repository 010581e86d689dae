package com.jalmeno.zqzr.ui;

/**
 * Holds the string-keyed label tree a form walks in order (EquipmentPanel's tip labels).
 */
final class StringTreeView {
	StringValueTreeMap3 map = null;
}

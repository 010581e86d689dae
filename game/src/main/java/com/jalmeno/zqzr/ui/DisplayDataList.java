package com.jalmeno.zqzr.ui;

import java.util.ArrayList;

/**
 * The displays of a bone that has more than one (BoneData.displays), in the order the armature
 * file lists them.
 */
final class DisplayDataList {
	final ArrayList<DisplayData> items = new ArrayList<DisplayData>();

	public final void add(DisplayData display) {
		items.add(display);
	}

	public final DisplayIterator iterator() {
		DisplayIterator iterator = new DisplayIterator();
		iterator.list = this;
		return iterator;
	}
}

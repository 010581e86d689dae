/*
 * Pairs a VeList with a current RectInfoLink, both starting as null.
 */
package com.jalmeno.zqzr.ui;

final class SegmentHolder {
	VeList head;
	RectInfoLink current;

	SegmentHolder() {
		head = (VeList) null;
		current = (RectInfoLink) null;
	}
}

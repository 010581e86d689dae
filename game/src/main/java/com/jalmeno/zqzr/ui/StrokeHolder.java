package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class StrokeHolder {
	WaList head;
	LevelStateLink current;

	StrokeHolder() {
		head = (WaList) null;
		current = (LevelStateLink) null;
	}
}

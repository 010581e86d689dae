package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class LayerHolder {
	ActionNodeList head;
	ActionNodeLink current;

	LayerHolder() {
		head = (ActionNodeList) null;
		current = (ActionNodeLink) null;
	}
}

/*
 * Holds a named, weighted slot with a render context, and computes a node's Y from an offset the
 * same way applyProps does.
 */
package com.jalmeno.zqzr.ui;

final class LayoutSlot {
	String name;
	boolean visible;
	float weight;
	UiLoader renderContext;
	ActionNodeList container;
	int order;

	LayoutSlot() {
		name = "";
		visible = false;
		renderContext = null;
		weight = 0f;
		container = null;
		order = 0;
	}

	/**
	 * Under a type-0 parent the result is contentHeight, divided by dataScale when ready2, minus
	 * offset. In every other case it is -offset. renderContext must be set.
	 */
	public final float computeOffset(DisplayObject node, float offset) {
		if (node.parent != null) {
			if (node.parent.type == 0) {
				if(renderContext.ready2)
					return node.parent.contentHeight * (1f / renderContext.dataScale) - offset;
				else
					return node.parent.contentHeight - offset;
			} else {
				return -offset;
			}
		} else {
			return -offset;
		}
	}
}

/*
 * Pairs an ActionNodeList with a WidgetBindingLinkNode, both starting out null.
 */
package com.jalmeno.zqzr.ui;

final class LayerHolder {
	ActionNodeList list;
	WidgetBindingLinkNode node;

	LayerHolder() {
		list = (ActionNodeList) null;
		node = (WidgetBindingLinkNode) null;
	}
}

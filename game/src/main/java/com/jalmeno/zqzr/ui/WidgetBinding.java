/*
 * Pairs a widget with an index and an ActionFrameList binding, all empty at first.
 */
package com.jalmeno.zqzr.ui;

final class WidgetBinding {
	int index;
	Widget widget;
	ActionFrameList binding;
	
	WidgetBinding() {
		index = 0;
		widget = null;
		binding = null;
	}
}

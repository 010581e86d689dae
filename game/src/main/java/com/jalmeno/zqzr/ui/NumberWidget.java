/*
 * Paints a number widget as a BitmapText initialised with imageName, rowCount, columnCount, prefix
 * and suffix. It applies the shared properties, sets the pivot and text offset from normX and a
 * flipped normY, then paints the children into it.
 */
package com.jalmeno.zqzr.ui;

final class NumberWidget extends Widget {
	String imageName;
	int startIndex;
	int columnCount;
	int rowCount;
	String prefix;
	String suffix;

	NumberWidget() {
		imageName = "";
		startIndex = 0;
		columnCount = 0;
		rowCount = 0;
		prefix = "";
		suffix = "";
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		BitmapText bitmaptext = new BitmapText().setup();

		// Argument order is rowCount before columnCount.
		bitmaptext.init(myParent, imageName,
				rowCount, columnCount, prefix, suffix,
				true);
		// applyProps gives it the file's size (a scale over its text) unless absolutePos ("ignoreSize").
		applyProps(loader, bitmaptext, root, mainWidget);
		
		// normX 0.2 and normY 0.2 give a pivot of 20 and 80 percent.
		bitmaptext.setPivot(normX * 100f, (1 - normY) * 100f);
		bitmaptext.setTextOffset(normX * 100f, (1 - normY) * 100f);
		bitmaptext.pivotFollow = true;
		paintChildren(loader, bitmaptext, myLayer, root, mainWidget);
	}
}

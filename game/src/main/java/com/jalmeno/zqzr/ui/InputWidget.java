/*
 * Paints an input widget as a BitmapFontLabel created with the widget's text and placeholder.
 * Position and size come from applyProps, and the pivot and text offset come from normX and a
 * flipped normY. The children are then painted into the label.
 */
package com.jalmeno.zqzr.ui;

final class InputWidget extends Widget {
	String text;
	int maxLength;
	String placeholder;

	InputWidget() {
		text = "";
		maxLength = 0;
		placeholder = "";
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent,
			DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		BitmapFontLabel fontLabel = new BitmapFontLabel();
		fontLabel.type = -1;
		fontLabel.type = 16;
		fontLabel.finalObject = false;
		
		fontLabel.resetTransform();
		
		fontLabel.create(myParent, text, placeholder);

		applyProps(loader, fontLabel, root, mainWidget);
		// With ready2, the width and height left by applyProps are multiplied by dataScale, so 100
		// × 2 gives 200.
		if(loader.ready2) {
			fontLabel.setWidth(fontLabel.width*loader.dataScale);
			fontLabel.setHeight(fontLabel.height*loader.dataScale);
		}
		fontLabel.setPivot(normX * 100f, (1 - normY) * 100f);
		fontLabel.setTextOffset(normX * 100f, (1 - normY) * 100f);
		fontLabel.pivotFollow = true;
		paintChildren(loader, fontLabel, myLayer, root, mainWidget);
	}
}

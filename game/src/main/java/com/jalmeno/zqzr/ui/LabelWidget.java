/*
 * Paints a text label. It builds a font descriptor from fontSize, initialises a TextLabel with the
 * text and either no area or an area from posX and posY, and applies the shared properties. It
 * then packs the horizontal and vertical alignment into textOffset and paints the children.
 * clipChildren puts flag 1 into the font, and it also turns touch off after applyProps has turned
 * it on.
 */
package com.jalmeno.zqzr.ui;

final class LabelWidget extends Widget {
	int areaHeight;
	int areaWidth;
	String fontFile;
	String fontName;
	int fontSize;
	int vAlign;
	String text;
	boolean wrapText;
	int hAlign;

	LabelWidget() {
		areaHeight = 0;
		areaWidth = 0;
		fontFile = "";
		fontName = "";
		fontSize = 0;
		vAlign = 0;
		text = "";
		wrapText = false;
		hAlign = 0;
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		TextLabel textLabel = new TextLabel().updateTweens();
		// Flag 1 reaches the font descriptor only when clipChildren is set.
		int flags = 0;
		if(clipChildren)
			flags = 1;
		
		ActionTarget font;
		if(loader.ready2) {
			if(GameState.currentScene.defaultFontFound)
				font = new ActionTarget().setFont("default.ttf", (int)(fontSize*loader.dataScale), 0, flags);
			else
				font = new ActionTarget().setSize((int)(fontSize*loader.dataScale), flags);
			// With no text area, -1,-1 is passed. Otherwise posX and posY are passed, scaled and
			// truncated when ready2.
			if ((areaWidth == 0) && (areaHeight == 0)) {
				textLabel.init(myParent, 0, 0, font, text,
						-1,
						-1);
			} else {
				textLabel.init(myParent, 0, 0, font, text,
						(int)(posX*loader.dataScale),
						(int)(posY*loader.dataScale));
			}
			applyProps(loader, textLabel, root, mainWidget);
			textLabel.setPivot(normX * 100f, (1 - normY) * 100f);
		}
		else {
			// Without ready2, fontSize is used unscaled, and both font branches set only a size,
			// never the TTF.
			if(GameState.currentScene.defaultFontFound)
				font = new ActionTarget().setSize(fontSize, flags);
			else
				font = new ActionTarget().setSize(fontSize, flags);
			if ((areaWidth == 0) && (areaHeight == 0)) {
				textLabel.init(myParent, 0, 0, font, text, -1,
						-1);
			} else {
				textLabel.init(myParent, 0, 0, font, text, (int)posX,
						(int)posY);
			}
			applyProps(loader, textLabel, root, mainWidget);
			textLabel.setPivot(normX * 100f, (1 - normY) * 100f);
		}

		// Runs after applyProps, whose clipChildren branch enabled touch, so a clipping label ends
		// with touch disabled.
		if(clipChildren)
			textLabel.setTouchEnabled(false);
		
		// hAlign 0, 1 and 2 map to 0, 4 and 8, and vAlign 0, 1 and 2 map to 0, 1 and 2; any other
		// value stays 0. The two ranges share no bits, so OR-ing them keeps both: hAlign 1 with
		// vAlign 2 gives 4 | 2 = 6.
		int horizontal = 0;
		if (hAlign == 0) {
			horizontal = 0;
		} else if (hAlign == 1) {
			horizontal = 4;
		} else if (hAlign == 2) {
			horizontal = 8;
		}

		int vertical = 0;
		if (vAlign == 0) {
			vertical = 0;
		} else if (vAlign == 1) {
			vertical = 1;
		} else if (vAlign == 2) {
			vertical = 2;
		}
		
		textLabel.setTextOffset(normX * 100f, (1 - normY) * 100f);
		textLabel.pivotFollow = true;
		textLabel.textOffset = (horizontal | vertical);
		paintChildren(loader, textLabel, myLayer, root, mainWidget);
	}
}

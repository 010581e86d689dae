/*
 * Paints a box widget as a sprite layer created at posX, posY under the parent, with an optional
 * atlas image, then tints it and paints the widget's children into it. Widget.applyProps sets the
 * shared properties, and Widget.paintChildren recurses into the tree.
 */
package com.jalmeno.zqzr.ui;

final class BoxWidget extends Widget {
	String imageName;
	int imageType;
	boolean flipX;
	boolean scale9;
	int colorBlue;
	int colorGreen;
	int colorRed;
	int paddingTop;
	int paddingRight;
	int paddingBottom;
	int paddingLeft;
	int marginTop;
	int marginLeft;
	boolean clipEnabled;
	int cornerType;
	int fillMode;
	float fadeX;
	float fadeY;
	int colorAlpha;
	
	BoxWidget() {
		imageName = "";
		imageType = 0;
		flipX = false;
		scale9 = false;
		colorBlue = colorGreen = colorRed = 0;
		paddingTop = paddingRight = paddingBottom = paddingLeft = 0;
		marginTop = marginLeft = 0;
		clipEnabled = false;
		cornerType = 0;
		fillMode = 0;
		fadeY = fadeX = 0f;
		colorAlpha = 0;
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		SpriteLayer spriteLayer = new SpriteLayer().resetAndShow();
		spriteLayer.create(myParent, (int)posX, (int)posY);
		// the panel's layout (its "layoutType", read as fillMode): 1 stacks the children downward
		spriteLayer.layoutType = fillMode;
		applyProps(loader, spriteLayer, root, mainWidget);
		// The literal "NULL" and the empty name both count as no image, and then setRichText is
		// not called at all.
		boolean isImageNull = true;
		if(imageName.compareTo("NULL") != 0 && imageName.compareTo("") != 0) {
			isImageNull = false;
		}
		if(!isImageNull) {
			if(scale9) {
				spriteLayer.setRichText(loader.atlas, imageName, true);
				// Nonzero insets fail and return after setRichText, so tint, clipping and children
				// are skipped.
				if(capInsetX != 0 || capInsetY != 0) {
					Util.fail("[sUI::sUIWidget_Panel] " + name + " not allowed capInsetX or capInsetY != 0");
					return;
				}
				
				// With ready2 set, the insets are multiplied by dataScale, as sizes and positions
				// are in applyProps.
				if(loader.ready2)
					spriteLayer.richText.setRenderArea(capInsetX*loader.dataScale, capInsetY*loader.dataScale);
				else
					spriteLayer.richText.setRenderArea(capInsetX, capInsetY);
			}
			else {
				spriteLayer.setRichText(loader.atlas, imageName, false);
			}
		}
		
		// Colour channels are stored as 0–255 integers and divided by 255 to give 0–1 floats:
		// colorRed 255 gives 1.0 and 128 gives about 0.502. The default alpha of 0 passes 0.
		spriteLayer.tintRangeClamp(colorRed / 255f, colorGreen / 255f,
				colorBlue / 255f, colorAlpha / 255f);
		// Clipping only marks the layer dirty here and is applied before the children are painted.
		if (clipEnabled) {
			spriteLayer.markClipDirty();
		}
		paintChildren(loader, spriteLayer, myLayer, root, mainWidget);
	}
}

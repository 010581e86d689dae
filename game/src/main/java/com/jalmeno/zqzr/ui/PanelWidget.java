/*
 * Paints a panel as a sprite layer. Its mask type comes from borderType and its create flag from
 * stretchMode. An optional atlas image, a tint, a layout gap and clipping follow, and then the
 * children are painted into it. Widget.applyProps sets the shared properties, including size and
 * position.
 */
package com.jalmeno.zqzr.ui;

final class PanelWidget extends Widget {
	String imageName;
	int imageType;
	boolean scale9;
	int colorBlue;
	int colorGreen;
	int colorRed;
	int colorAlpha;
	int paddingTop;
	int paddingRight;
	int paddingBottom;
	int paddingLeft;
	int marginTop;
	int marginLeft;
	boolean flipX;
	boolean flipY;
	int cornerType;
	int stretchMode;
	boolean clipEnabled;
	int borderType;
	int padding1;
	int padding2;
	int zOrderFlag;
	float fadeX;
	float fadeY;

	PanelWidget() {
		imageName = "";
		imageType = 0;
		scale9 = false;
		colorAlpha = colorBlue = colorGreen = colorRed = 0;
		marginLeft = marginTop = paddingTop = paddingRight = paddingBottom = paddingLeft = 0;
		flipY = flipX = false;
		cornerType = 0;
		stretchMode = 0;
		clipEnabled = false;
		borderType = 0;
		padding1 = padding2 = 0;
		zOrderFlag = 0;
		fadeY = fadeX = 0;
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		SpriteLayer spriteLayer = new SpriteLayer().resetAndShow();
		// maskType stays 0 for any borderType outside 0–5, and the mapping is not in order:
		// borderType 2 gives 4 and 5 gives 3.
		int maskType = 0;
		// updateMask is always true, so a scale9 image passes true to setRichText and a plain
		// image passes false.
		boolean updateMask = true;
		// map the border type to the layer's mask type
		if(borderType == 0) {
			maskType = 1;
		}
		else if(borderType == 1) {
			maskType = 2;
		}
		else if(borderType == 2) {
			maskType = 4;
		}
		else if(borderType == 3) {
			maskType = 5;
		}
		else if(borderType == 4) {
			maskType = 6;
		}
		else if(borderType == 5) {
			maskType = 3;
		}
		// stretchMode 1 passes flag 0x4 and stretchMode 2 passes 0x2. With any other stretchMode,
		// create is not called here.
		if(stretchMode == 1) {
			spriteLayer.create(myParent, (int)posX, (int)posY, 0x4, maskType);
		}
		else if(stretchMode == 2) {
			spriteLayer.create(myParent, (int)posX, (int)posY, 0x2, maskType);
		}
		if(flipX) {
			// flipX sets bit 0x8 and keeps the other scrollFlags bits. Only flipX is read here.
			spriteLayer.scrollFlags |= 0x8;
		}
		applyProps(loader, spriteLayer, root, mainWidget);
		boolean isImageNull = true;
		if(imageName.compareTo("NULL") != 0 && imageName.compareTo("") != 0) {
			isImageNull = false;
		}
		if(!isImageNull) {
			if(scale9) {
				spriteLayer.setRichText(loader.atlas, imageName, updateMask);
				// Nonzero insets fail and return after setRichText. Tint, clipping and children are
				// then never applied, so the cap inset call below only runs with zero insets.
				if(capInsetX != 0 || capInsetY != 0) {
					Util.fail("[sUI::sUIWidget_Panel] " + name + " not allowed capInsetX or capInsetY != 0");
					return;
				}
				
				if(loader.ready2)
					spriteLayer.richText.setRenderArea(capInsetX*loader.dataScale, capInsetY*loader.dataScale);
				else
					spriteLayer.richText.setRenderArea(capInsetX, capInsetY);
			}
			else {
				spriteLayer.setRichText(loader.atlas, imageName, !updateMask);
			}
		}
		
		// The channels go from 0–255 to 0–1 floats, so colorAlpha 255 gives 1.0 and the default 0
		// gives 0.
		spriteLayer.tintRangeClamp(colorRed / 255f, colorGreen / 255f,
				colorBlue / 255f, colorAlpha / 255f);
		// zOrderFlag is copied unchanged into layoutGap.
		spriteLayer.layoutGap = zOrderFlag;
		if(clipEnabled) {
			spriteLayer.markClipDirty();
		}
		paintChildren(loader, spriteLayer, myLayer, root, mainWidget);
	}
}

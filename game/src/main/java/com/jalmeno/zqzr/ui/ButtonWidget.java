/*
 * Paints a button widget as a Button2 built from atlas images for the pressed, disabled and normal
 * states plus a font, then tints its label, applies the shared properties and recurses into the
 * children. A scale9 button is never built: paint only logs a failure, so neither the button nor
 * its children appear.
 */
package com.jalmeno.zqzr.ui;

final class ButtonWidget extends Widget {
	String normalImage;
	int normalImageId;
	String pressedImage;
	int pressedImageId;
	String disabledImage;
	int disabledImageId;
	String titleText;
	int fontSize;
	int alignMode;
	boolean scale9;
	int borderX;
	int borderY;
	String fontName;
	int colorBlue;
	int colorGreen;
	int colorRed;

	ButtonWidget() {
		normalImage = "";
		normalImageId = 0;
		pressedImage = "";
		pressedImageId = 0;
		disabledImage = "";
		disabledImageId = 0;
		titleText = "";
		fontSize = 0;
		alignMode = 0;
		scale9 = false;
		borderX = 0;
		borderY = 0;
		fontName = "";
		colorBlue = colorGreen = colorRed = 0;
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		if (scale9) {
			Util.fail("[sUI::Button] unsupport scale9");
		} else {
			Button2 button2 = new Button2().setup();
			ActionTarget actionTarget;
			// When the scene has found the default font, a TTF font of fontSize is set; otherwise
			// only a size is set. With ready2 the size is multiplied by dataScale and truncated:
			// 20 × 1.5 gives 30, and 15 × 1.5 = 22.5 gives 22.
			if (GameState.currentScene.defaultFontFound) {
				if (loader.ready2)
					actionTarget = new ActionTarget().setFont("default.ttf", (int)(fontSize*loader.dataScale), 0, 0);
				else
					actionTarget = new ActionTarget().setFont("default.ttf", fontSize, 0, 0);
			} else {
				if (loader.ready2) {
					actionTarget = new ActionTarget().setSize(
						(int) (fontSize*loader.dataScale), 0);
				}
				else {
					actionTarget = new ActionTarget().setSize(
							fontSize, 0);
				}
			}
			
			button2.createWithListener(myParent, actionTarget, fontName,
					loader.atlas, pressedImage,
					disabledImage, normalImage);
			
			float red = colorRed / 255f;
			float green = colorGreen / 255f;
			float blue = colorBlue / 255f;
			// The label is tinted only when it exists, always at full alpha 1.0, unlike
			// applyProps, which uses the widget's alpha.
			if (button2.label != null)
				button2.label.setColorRgba(red, green, blue, 1.0f);
				
			applyProps(loader, button2, root, mainWidget);
			
			// normX and normY (0–1) become pivot percentages with Y flipped, so normX 0.5 and
			// normY 0.25 give 50 and 75.
			button2.setPivot(normX * 100f, (1 - normY) * 100f);
			button2.setTextOffset(normX * 100f, (1 - normY) * 100f);
			button2.pivotFollow = true;
			paintChildren(loader, button2, myLayer, root, mainWidget);
		}
	}
}

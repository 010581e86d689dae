/*
 * Paints a sprite widget as a SpriteImage cut from the loader's atlas by spritePath. It applies
 * the shared properties and pivot, sets the cap insets as a render area when hasCapInsets, then
 * sets the text offset and paints the children into it.
 */
package com.jalmeno.zqzr.ui;

final class SpriteWidget extends Widget {
	String spritePath;
	int spriteType;
	boolean hasCapInsets;
	int spriteWidth;
	int spriteHeight;

	SpriteWidget() {
		spritePath = "";
		spriteType = 0;
		hasCapInsets = false;
		spriteWidth = 0;
		spriteHeight = 0;
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		SpriteImage image2 = new SpriteImage().updateTweens();
		image2.createFromSheet(myParent, 0, 0, loader.atlas, spritePath,
				0);
		applyProps(loader, image2, root, mainWidget);
		image2.setPivot(normX * 100f, (1 - normY) * 100f);
		if (hasCapInsets) {
			// With ready2 the insets are scaled by dataScale like the sizes in applyProps, so 10
			// at a scale of 1.5 gives 15.
			if(loader.ready2) {
				image2.setRenderArea(capInsetX*loader.dataScale, capInsetY*loader.dataScale);
			}
			else {
				image2.setRenderArea(capInsetX, capInsetY);
			}
		}
		image2.setTextOffset(normX * 100f, (1 - normY) * 100f);
		image2.pivotFollow = true;
		paintChildren(loader, image2, myLayer, root, mainWidget);
	}
}

/*
 * Paints an image widget as an ImageButton set up from the loader's atlas with the sprite, image,
 * frame and atlas paths and the fill mode. It then applies the shared properties, sets the pivot
 * and text offset from the normalised anchor (Y flipped) and paints the children into the button.
 */
package com.jalmeno.zqzr.ui;

final class ImageWidget extends Widget {
	String spritePath;
	int spriteId;
	String frameName;
	int frameId;
	String imagePath;
	int imageId;
	String atlasPath;
	int atlasId;
	String text;
	int fontSize;
	boolean fillMode;

	ImageWidget() {
		spritePath = "";
		spriteId = 0;
		frameName = "";
		frameId = 0;
		imagePath = "";
		imageId = 0;
		atlasPath = "";
		atlasId = 0;
		text = "";
		fontSize = 0;
		fillMode = false;
	}

	@Override
	public final void paint(UiLoader loader, DisplayObject myParent, DisplayObject myLayer, DisplayObject root, Widget mainWidget) {
		ImageButton imageButton = new ImageButton();
		imageButton.type = -1;
		imageButton.type = 5;
		imageButton.resetTransform();
		
		imageButton.setup(myParent, loader.atlas, spritePath,
				imagePath, frameName, atlasPath, fillMode);

		applyProps(loader, imageButton, root, mainWidget);
		imageButton.setPivot(normX * 100f, (1 - normY) * 100f);
		imageButton.setTextOffset(normX * 100f, (1 - normY) * 100f);
		imageButton.pivotFollow = true;
		paintChildren(loader, imageButton, myLayer, root, mainWidget);
	}
}

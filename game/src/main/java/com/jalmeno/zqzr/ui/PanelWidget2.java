/*
 * Builds a SpriteLayer for a panel node. It creates the layer at the node's position and size with
 * a render mode, applies the flip flag and the shared widget properties, optionally attaches an
 * atlas image (nine-slice or plain), tints it, and then paints child nodes into it. When
 * loader.ready2 is set, position and size are multiplied by loader.dataScale.
 */
package com.jalmeno.zqzr.ui;

final class PanelWidget2 extends Widget {
    String imageName = "";
    int imageType = 0;
    boolean scale9Enabled = false;
    int colorGreen = 0;
    int colorBlue = 0;
    int colorRed = 0;
    int colorAlpha = 0;
    int paddingTop = 0;
    int paddingRight = 0;
    int paddingBottom = 0;
    int paddingLeft = 0;
    int marginTop = 0;
    int marginLeft = 0;
    boolean flipped = false;
    boolean clipEnabled = false;
    int colorType = 0;
    int renderMode = 0;
    boolean tiled = false;
    int height = 0;
    int width = 0;
    int stretchMode = 0;
    float vectorX = 0.0f;
    float vectorY = 0.0f;

    @Override
    public final void paint(UiLoader loader, DisplayObject parent, DisplayObject sceneRoot, DisplayObject rootPanel, Widget parentNode) {
        SpriteLayer newLayer = new SpriteLayer().resetAndShow();
        if (loader.ready2) {
            // renderMode maps to create's last argument as 0→0, 1→4, 2→2 and 3→1; any other mode
            // leaves the layer uncreated. With dataScale 1.5, a 100 x 40 panel at (10, 20) becomes
            // 150 x 60 at (15, 30).
            if (this.renderMode == 0) {
                newLayer.create(parent, (int) (this.posX * loader.dataScale), (int) (this.posY * loader.dataScale), (int) (((float) this.width) * loader.dataScale), (int) (((float) this.height) * loader.dataScale), 0);
            } else if (this.renderMode == 1) {
                newLayer.create(parent, (int) (this.posX * loader.dataScale), (int) (this.posY * loader.dataScale), (int) (((float) this.width) * loader.dataScale), (int) (((float) this.height) * loader.dataScale), 4);
            } else if (this.renderMode == 2) {
                newLayer.create(parent, (int) (this.posX * loader.dataScale), (int) (this.posY * loader.dataScale), (int) (((float) this.width) * loader.dataScale), (int) (((float) this.height) * loader.dataScale), 2);
            } else if (this.renderMode == 3) {
                newLayer.create(parent, (int) (this.posX * loader.dataScale), (int) (this.posY * loader.dataScale), (int) (((float) this.width) * loader.dataScale), (int) (((float) this.height) * loader.dataScale), 1);
            }
        } else if (this.renderMode == 0) {
            newLayer.create(parent, (int) this.posX, (int) this.posY, this.width, this.height, 0);
        } else if (this.renderMode == 1) {
            newLayer.create(parent, (int) this.posX, (int) this.posY, this.width, this.height, 4);
        } else if (this.renderMode == 2) {
            newLayer.create(parent, (int) this.posX, (int) this.posY, this.width, this.height, 2);
        } else if (this.renderMode == 3) {
            newLayer.create(parent, (int) this.posX, (int) this.posY, this.width, this.height, 1);
        }
        if (this.flipped) {
            // Flipping sets the value-8 bit of scrollFlags and leaves the other bits as they were.
            newLayer.scrollFlags |= 8;
        }
        applyProps(loader, newLayer, rootPanel, parentNode);
        // An image name of "NULL" or an empty name means no image is attached.
        if (!(this.imageName.compareTo("NULL") == 0 || this.imageName.compareTo("") == 0)) {
            if (this.scale9Enabled) {
                newLayer.setRichText(loader.atlas, this.imageName, true);
                // Nine-slice panels must have zero cap insets. Any nonzero inset fails and returns
                // before tinting and child painting, so on the remaining paths setRenderArea
                // receives (0, 0).
                if (this.capInsetX != 0.0f || this.capInsetY != 0.0f) {
                    Util.fail("[sUI::sUIWidget_Panel] " + this.name + " not allowed capInsetX or capInsetY != 0");
                    return;
                } else if (loader.ready2) {
                    newLayer.richText.setRenderArea(this.capInsetX * loader.dataScale, this.capInsetY * loader.dataScale);
                } else {
                    newLayer.richText.setRenderArea(this.capInsetX, this.capInsetY);
                }
            } else {
                newLayer.setRichText(loader.atlas, this.imageName, false);
            }
        }
        // Color channels are scaled from 0–255 to 0–1 and passed in the order red, blue, green,
        // alpha; 255 gives 1.0 and 128 about 0.502.
        newLayer.tintRangeClamp(((float) this.colorRed) / 255.0f, ((float) this.colorBlue) / 255.0f, ((float) this.colorGreen) / 255.0f, ((float) this.colorAlpha) / 255.0f);
        if (this.tiled) {
            // Tiled panels mark their clip as dirty once the image and tint are set.
            newLayer.markClipDirty();
        }
        paintChildren(loader, newLayer, sceneRoot, rootPanel, parentNode);
    }
}

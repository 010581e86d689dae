/*
 * Builds a TextBubble for a label node from loaded UI data. It picks a font, chooses a layout
 * mode, applies the shared widget properties, sets the pivot from the normalized anchor, and then
 * paints child nodes under the new bubble. Sizes and positions are multiplied by loader.dataScale
 * when loader.ready2 is set and used unscaled otherwise.
 */
package com.jalmeno.zqzr.ui;

final class LabelWidget2 extends Widget {
    int alignX = 0;
    int alignY = 0;
    String labelText = "";
    String fontName = "";
    int fontSize = 0;
    int padding = 0;
    boolean wrapEnabled = false;
    boolean oneLine = false;
    String alignment = "";
    String colorName = "";
    String text = "";

    @Override
    public final void paint(UiLoader loader, DisplayObject parent, DisplayObject sceneRoot, DisplayObject rootPanel, Widget parentNode) {
        TextBubble newBubble = new TextBubble().updateTweens();
        ActionTarget font = null;
        // The default.ttf face is set only when the current scene found a default font; otherwise
        // just the size is set. With fontSize 20 and dataScale 1.5, the scaled size is 30.
        if (GameState.currentScene.defaultFontFound) {
            if (loader.ready2) {
                font = new ActionTarget().setFont("default.ttf", (int) (((float) this.fontSize) * loader.dataScale), 0, 0);
            } else {
                font = new ActionTarget().setFont("default.ttf", this.fontSize, 0, 0);
            }
        } else if (loader.ready2) {
            font = new ActionTarget().setSize((int) (((float) this.fontSize) * loader.dataScale), 0);
        } else {
            font = new ActionTarget().setSize(this.fontSize, 0);
        }
        int paddingx = 0;
        // Padding reaches the bubble only when wrapping is on; otherwise 0 is passed.
        if (this.wrapEnabled) {
            paddingx = this.padding;
        }
        // The mode passed to setup is 1 for oneLine, 0 when alignX and alignY are both 0, and 2
        // otherwise. oneLine takes priority over the alignment values.
        if (this.oneLine) {
            newBubble.setup(parent, this.offsetX, this.offsetY, font, this.text, this.colorName, (int) (this.posX * loader.dataScale), (int) (this.posY * loader.dataScale), 1, paddingx);
        } else if (this.alignX == 0 && this.alignY == 0) {
            newBubble.setup(parent, this.offsetX, this.offsetY, font, this.text, this.colorName, (int) (this.posX * loader.dataScale), (int) (this.posY * loader.dataScale), 0, paddingx);
        } else {
            newBubble.setup(parent, this.offsetX, this.offsetY, font, this.text, this.colorName, (int) (this.posX * loader.dataScale), (int) (this.posY * loader.dataScale), 2, paddingx);
        }
        applyProps(loader, newBubble, rootPanel, parentNode);
        // normY is flipped before conversion to percent, so normX 0.5 and normY 0.25 give a pivot
        // of (50, 75); this runs after applyProps.
        newBubble.setPivot(this.normX * 100.0f, (1.0f - this.normY) * 100.0f);
        newBubble.setTextOffset(this.normX * 100.0f, (1.0f - this.normY) * 100.0f);
        newBubble.pivotFollow = true;
        paintChildren(loader, newBubble, sceneRoot, rootPanel, parentNode);
    }
}

/*
 * placeAt parents, positions and sizes the node with pivot mode 1 and then runs onInit. activate
 * sets type 8, resets the transform and marks the node loaded. Both return this so calls can
 * chain.
 */
package com.jalmeno.zqzr.ui;

class AnimatedNode extends DisplayObject
{
    public final AnimatedNode placeAt(final DisplayObject parent, final float x, final float y, final float width, final float height) {
        this.setParent(parent);
        this.setPosition(x, y);
        this.setWidth(width);
        this.setHeight(height);
        this.setPivotMode(1);
        this.onInit();
        return this;
    }

    @Override
    public final void onBeforeDraw() {
        // Nothing is drawn until activate has set loaded, and nothing is drawn when colorAlpha is
        // zero.
        if (this.loaded && this.colorAlpha != 0.0f) {
            RenderState2.setColorRgb(this.colorR, this.colorG, this.colorB);
            RenderState2.setAlpha(this.colorAlpha);
            RenderState2.drawQuad(0.0f, 0.0f, this.width, this.height);
        }
    }

    public final AnimatedNode activate() {
        this.type = -1;
        this.type = 8;
        this.resetTransform();
        this.loaded = true;
        return this;
    }
}

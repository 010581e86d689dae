/*
 * Popup-layer node of type 15 that can stand for an armature bone and lays out a tree of such
 * panels. layoutChildren pushes the render matrix and applies its own translation, rotation and
 * scale. It then saves the resulting screen position and matrix and recurses into each unpaused
 * child before popping the matrix.
 */
package com.jalmeno.zqzr.ui;

class PanelNode extends PopupLayer {
    AnimationSprite owner = null;
    boolean clipEnabled = false;
    float totalScaleX = 0.0F;
    float totalScaleY = 0.0F;
    float totalOffsetX = 0.0F;
    float totalOffsetY = 0.0F;

    int zOrder = 0;
    DisplayObject content = null;

    PanelNode() {
    }

    public final PanelNode setup() {
        {
            super.updateTweens();

            this.type = 15;
            this.resetTransform();
            this.loaded = true;
        }
        return this;
    }

    /**
     * Stores idx as zOrder, then calls the inherited stopAllTweens.
     */
    public final void findChildByState(int idx) {
        this.zOrder = idx;
        super.stopAllTweens();
    }


    @Override
    public final void onPreUpdate() {
        super.onPreUpdate();
        if (this.content != null) {
            this.content.onPreUpdate();
        }
    }


    @Override
    public final void onClear() {
        this.content = null;
        this.owner = null;
    }


    public final void layoutChildren(float scaleX, float scaleY, float offsetX, float offsetY) {
        RenderState2.pushMatrix();

        float px = this.x + 0;
        float py = this.y + 0;
        RenderState2.translate(px, py);
        // The rotation uses skewX and the negated skewY.
        RenderState2.rotateAround(this.skewX, -this.skewY);
        RenderState2.scale(this.scaleX, this.scaleY);

        // The translation column of the matrix gives the panel's screen position.
        this.screenX = RenderState2.state.matrix.m02;
        this.screenY = RenderState2.state.matrix.m12;


        // accumulate the parent's scale and offset for the children
        this.totalScaleX = this.scaleX * scaleX;
        // For example, parent scaleX 2 and own scaleX 0.5 give totalScaleX 1, while the offset
        // totals add skew: skewX 5 on a parent total of 10 gives 15.
        this.totalScaleY = this.scaleY * scaleY;
        this.totalOffsetX = this.skewX + offsetX;
        this.totalOffsetY = this.skewY + offsetY;

        this.hasScreen = true;


        // The saved matrix includes the pivot shift, which is undone before the children are laid
        // out.
        RenderState2.translate(-this.pivotX, -this.pivotY);

        this.savedM00 = RenderState2.state.matrix.m00;
        this.savedM10 = RenderState2.state.matrix.m10;
        this.savedM01 = RenderState2.state.matrix.m01;

        this.savedM11 = RenderState2.state.matrix.m11;
        this.savedTx = RenderState2.state.matrix.m02;
        this.savedTy = RenderState2.state.matrix.m12;
        RenderState2.translate(this.pivotX, this.pivotY);


        if (this.childList != null) {
            DisplayNode _cur = this.childList.firstNode();
            while (_cur != null) {
                DisplayObject child = _cur.payload;

                if (!child.paused) {
                    // Each unpaused child is cast to PanelNode, so the children of a panel are
                    // expected to be panels.
                    PanelNode panel = (PanelNode) Util.castTo(PanelNode.class, child);
                    panel.layoutChildren(this.totalScaleX, this.totalScaleY, this.totalOffsetX, this.totalOffsetY);
                }

                _cur = _cur.left.self();
            }
        }

        // Popping restores the caller's matrix, so siblings start from the same parent transform.
        RenderState2.popMatrix();
    }

    /** Bone skew, set from the armature's rest pose and each key frame (AnimationGroup). */
    float skewX = 0.0F;
    float skewY = 0.0F;
    /** The armature bone this panel shows; null for a panel that is not a bone. */
    BoneData boneData = null;
}

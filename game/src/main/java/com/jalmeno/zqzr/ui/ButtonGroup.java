/*
 * Popup layer holding a background, a title, an icon, a badge and two overlay/shadow pairs, along
 * with a sprite sheet and an animation set. setHighlighted switches between the overlay and shadow
 * pairs and scales the background. playAction adds an animation child built from fontSet.
 * onRelease releases the sprite and label parts.
 */
package com.jalmeno.zqzr.ui;

final class ButtonGroup extends PopupLayer {
    ButtonGroup(){

    }

    SpriteImage background = null;
    TextLabel titleLabel = null;
    SpriteImage icon = null;
    ContainerNode panel =null;
    SpriteSheet2 textures =null;
    ItemList fontSet =null;
    ActionTarget listener =null;
    SpriteImage overlayA = null;
    SpriteImage overlayB = null;
    SpriteImage shadowA = null;
    SpriteImage shadowB = null;
    SpriteImage badge =null;


    /**
     * Does nothing when fontSet is null and always returns 0; extra becomes the rotation, and mask
     * puts the animation at draw order 1.
     */
    public final int playAction(String name, boolean mask, int extra) {
        if (fontSet != null) {

            AnimationSprite anim = new AnimationSprite().prepare();
            anim.initFromObject(this,  0, 0, fontSet, name, "");

            anim.play("action",true);


            anim.setRotation((float) extra);
            if (mask) {
                anim.drawOrder = 1;
            }

        }

        return 0;
    }



    public final ButtonGroup setup() {
        super.updateTweens();
        return this;
    }

    /**
     * Every background, overlay and shadow image must be set before this call. Highlighting scales
     * the background to 1.1, gives the overlays stopAllTweens and unloads the shadows; clearing
     * reverses both.
     */
    public final int setHighlighted(boolean flag) {
        if (flag) {
            this.background.setScale(1.1f, 1.1f);

            this.overlayB.stopAllTweens();
            this.overlayA.stopAllTweens();
            this.shadowB.unload();
            this.shadowA.unload();
        } else {
            this.background.setScale(1.0f, 1.0f);

            this.overlayB.unload();
            this.overlayA.unload();
            this.shadowB.stopAllTweens();
            this.shadowA.stopAllTweens();
        }

        return 0;

    }


    @Override
    public final void onRelease() {
        // Title, icon and badge are nulled after release; the overlays, shadows and background
        // keep their references.
        if (this.titleLabel != null) {
            this.titleLabel.release();
            this.titleLabel = null;
        }

        if (this.icon != null) {
            this.icon.release();
            this.icon = null;
        }

        if (this.badge != null) {
            this.badge.release();
            this.badge = null;
        }




        if (this.overlayB != null) {
            this.overlayB.release();
        }

        if (this.shadowB != null) {
            this.shadowB.release();
        }
        if (this.overlayA != null) {
            this.overlayA.release();
        }
        if (this.shadowA != null) {
            this.shadowA.release();
        }


        if (this.background != null) {
            this.background.release();
        }
    }
}

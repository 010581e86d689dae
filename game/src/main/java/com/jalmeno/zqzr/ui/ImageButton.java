/*
 * Builds a button from up to four sprite images (normal, press, disabled, toggle) cut from one
 * sprite sheet, and switches between them as it is pressed, toggled or disabled. setup creates the
 * images as children, unloads the press and disabled ones, applies the starting toggle state and
 * then calls onPreUpdate. onPreUpdate calls onEnterFrame only once every created image reports
 * loaded; onEnterFrame then sizes the button from the normal image and centres each image.
 * notifyChildEvent switches to the press image, notifyChildAdded switches back to the normal one,
 * and notifyChildHit flips the toggle and sends enter and detach to the root object or to the
 * button itself. The colour and opacity setters clamp to 0..1 and pass in-range values on to each
 * existing image.
 */
package com.jalmeno.zqzr.ui;

class ImageButton extends DisplayObject
        {
                /**
                 * Starts untoggled with no images, label or action; setup fills in the images.
                 */
                ImageButton() {
                this.toggled = false;
                this.toggleImage = null;
                this.normalImage = null;
                this.action = null;
                this.pressImage = null;
                this.disabledImage = null;
                this.label = null;
        }


@Override
final public void onClear()
{
        this.normalImage=null;
        this.pressImage=null;
        this.disabledImage=null;
        this.toggleImage=null;
        this.label=null;
        this.action=null;
}

        @Override
        final public void setEnabled(boolean enabled) {
        // Disabling swaps images only when a disabled image exists: that image gets stopAllTweens
        // and supplies the button size, and the normal and press images are unloaded.
        this.enabled = enabled;
        if(!this.enabled) {
        if(this.disabledImage != null) {
        this.disabledImage.stopAllTweens();
        this.setWidth(this.disabledImage.width);
        this.setHeight(this.disabledImage.height);
        if(this.normalImage != null) {
        this.normalImage.unload();
        }

        if(this.pressImage != null) {
        this.pressImage.unload();
        }
        }

        // Whether or not a disabled image exists, a disabled button is untoggled, and if it is the
        // current scene's focus target the scene's detachChild(null) is called.
        this.setToggled(false);
        if(GameState.currentScene.focusTarget == this) {
        GameState.currentScene.detachChild(null);
        }
        } else {
        // Re-enabling also acts only when a disabled image exists: size comes back from the normal
        // image, and the disabled and press images are unloaded.
        if(this.disabledImage != null) {
        this.normalImage.stopAllTweens();
        this.setWidth(this.normalImage.width);
        this.setHeight(this.normalImage.height);
        if(this.disabledImage != null) {
        this.disabledImage.unload();
        }

        if(this.pressImage != null) {
        this.pressImage.unload();
        }
        }
        }
        }


        /**
         * With a toggle image, true calls stopAllTweens on it and false unloads it; without one
         * only the flag changes.
         */
        final public void setToggled(boolean toggled) {
        this.toggled = toggled;
        if(this.toggled) {
        if(this.toggleImage != null) {
        this.toggleImage.stopAllTweens();
        }
        } else if(this.toggleImage != null) {
        this.toggleImage.unload();
        }
        }


        @Override
        final public void setOpacity(float value) {
        if(value < 0.0F) {
        this.red = 0.0F;
        } else if(value > 1.0F) {
        this.red = 1.0F;
        } else {
        this.red = value;
        if(this.normalImage != null) {
        this.normalImage.setOpacity(value);
        }

        if(this.pressImage != null) {
        this.pressImage.setOpacity(value);
        }

        if(this.disabledImage != null) {
        this.disabledImage.setOpacity(value);
        }

        if(this.toggleImage != null) {
        this.toggleImage.setOpacity(value);
        }
        }
        }


        @Override
        final public void setGreenTint(float value) {
        if(value < 0.0F) {
        this.green = 0.0F;
        } else if(value > 1.0F) {
        this.green = 1.0F;
        } else {
        this.green = value;
        if(this.normalImage != null) {
        this.normalImage.setGreenTint(value);
        }

        if(this.pressImage != null) {
        this.pressImage.setGreenTint(value);
        }

        if(this.disabledImage != null) {
        this.disabledImage.setGreenTint(value);
        }

        if(this.toggleImage != null) {
        this.toggleImage.setGreenTint(value);
        }
        }
        }


        @Override
        final public void setBlueTint(float value) {
        if(value < 0.0F) {
        this.blue = 0.0F;
        } else if(value > 1.0F) {
        this.blue = 1.0F;
        } else {
        this.blue = value;
        if(this.normalImage != null) {
        this.normalImage.setBlueTint(value);
        }

        if(this.pressImage != null) {
        this.pressImage.setBlueTint(value);
        }

        if(this.disabledImage != null) {
        this.disabledImage.setBlueTint(value);
        }

        if(this.toggleImage != null) {
        this.toggleImage.setBlueTint(value);
        }
        }
        }

        @Override
        final public void setOpacityFactor(float value) {
        if(value < 0.0F) {
        this.alpha = 0.0F;
        } else if(value > 1.0F) {
        this.alpha = 1.0F;
        } else {
        this.alpha = value;
        if(this.normalImage != null) {
        this.normalImage.setOpacityFactor(value);
        }

        if(this.pressImage != null) {
        this.pressImage.setOpacityFactor(value);
        }

        if(this.disabledImage != null) {
        this.disabledImage.setOpacityFactor(value);
        }

        if(this.toggleImage != null) {
        this.toggleImage.setOpacityFactor(value);
        }
        }
        }


//覆写了DisplayObject的方法

    @Override
    final public void notifyChildAdded(DisplayObject child) {
        // With a press image, the button returns to the normal state: the press image is unloaded,
        // and the normal image gets stopAllTweens and supplies the size. Without a press image
        // only the base class is notified.
        if(this.pressImage != null) {
                this.pressImage.unload();
                this.normalImage.stopAllTweens();
            this.setWidth(this.normalImage.width);
            this.setHeight(this.normalImage.height);
            }
            super.notifyChildAdded(child);
    }


    @Override
    final public void notifyChildHit(DisplayObject child) {
        // setToggled already updates the toggle image, so the block below applies the same rule a
        // second time.
        this.setToggled(!this.toggled);
        if(this.toggled) {
        if(this.toggleImage != null) {
        this.toggleImage.stopAllTweens();
        }
        } else if(this.toggleImage != null) {
        this.toggleImage.unload();
        }
        // Only a button with no owner holder dispatches here: enter and then detach go to
        // rootObject if it is set, otherwise to this button's own handlers.
        if(this.ownerHolder == null) {
        if (rootObject != null) {
        rootObject.onChildEnter(child);
        rootObject.onChildDetach(child);
        }
        else {
        onChildEnter(child);
        onChildDetach(child);
        }
        }
     }

    /**
     * 按下时换成按下状态的图片
     */
    @Override
    final public void notifyChildEvent(DisplayObject child) {

        // Mirrors notifyChildAdded: with a press image, that image gets stopAllTweens and sets the
        // size, and the normal image is unloaded.
        if(this.pressImage != null) {
                this.pressImage.stopAllTweens();
                this.setWidth(this.pressImage.width);
                this.setHeight(this.pressImage.height);
                this.normalImage.unload();
            }
            // a check box flips as it is pressed: its owner's handler (onChildEnter) reads the new state, as after notifyChildHit
            this.setToggled(!this.toggled);
            // The base class is notified only after the flip.
            super.notifyChildEvent(child);

    }

    @Override
    final public void onPreUpdate() {
        // Images are checked in the order normal, press, disabled, toggle. Each existing image
        // overwrites loaded with its own flag, so the first unloaded one ends the chain. With no
        // normal image the flag stays false here. Once loaded is true, later calls do nothing.
        if(!this.loaded) {
        if(this.normalImage != null) {
        this.loaded = this.normalImage.loaded;
        }

        if(this.loaded) {
        if(this.pressImage != null) {
        this.loaded = this.pressImage.loaded;
        }

        if(this.loaded) {
        if(this.disabledImage != null) {
        this.loaded = this.disabledImage.loaded;
        }

        if(this.loaded) {
        if(this.toggleImage != null) {
        this.loaded = this.toggleImage.loaded;
        }

        if(this.loaded) {
        if(this.loaded) {
        this.onEnterFrame();
        }
        }
        }
        }
        }
        }

        }
/**
 * 所有图片加载完后，按正常状态的图片设置大小，并把各图片居中
 */
    @Override
    final public void onEnterFrame() {
        // The size is taken from the normal image before any image is centred.
        this.setWidth(this.normalImage.width);
        this.setHeight(this.normalImage.height);
        if(this.normalImage != null) {
        this.normalImage.setPercentX(50.0F);
        this.normalImage.setPercentY(50.0F);
        }

        if(this.pressImage != null) {
        this.pressImage.setPercentX(50.0F);
        this.pressImage.setPercentY(50.0F);
        }

        if(this.disabledImage != null) {
        this.disabledImage.setPercentX(50.0F);
        this.disabledImage.setPercentY(50.0F);
        }

        if(this.toggleImage != null) {
        this.toggleImage.setPercentX(50.0F);
        this.toggleImage.setPercentY(50.0F);
        }

        // After layout, the toggle image gets the same rule that setToggled applies.
        if(this.toggled) {
            if(this.toggleImage != null) {
                this.toggleImage.stopAllTweens();
            }
        } else if(this.toggleImage != null) {
            this.toggleImage.unload();
        }

        // Marking the button loaded stops onPreUpdate from laying it out again.
        this.loaded = true;
    }

    /**
     * These getters return the clamped values stored by setOpacityFactor, setBlueTint and
     * setGreenTint.
     */
    @Override
    final public float getAlpha() {
        return this.alpha;
    }

    @Override
    final public float getBlueTint() {
        return this.blue;
    }

    @Override
    final public float getGreenTint() {
        return this.green;
    }



    /**
     * 用图片集中的图片组装按钮，图片名为空或 "NULL" 时不创建该状态的图片
     * 参数：  parent    父节点
     *         sheet     图片集
     *         normal    按钮正常状态时的图片名
     *         pressed   按钮按下状态时的图片名
     *         disabled  按钮不能用时的图片名
     *         toggle    按钮选中时的图片名
     *         toggled   按钮是否选中
     * 返回该按钮
     */
    public final ImageButton setup(DisplayObject parent, SpriteSheet2 sheet, String normal, String pressed, String disabled,
                                   String toggle, boolean toggled) {
        // Clears the action and puts the button at its parent's origin with pivot mode 1 before
        // any image is attached.
        this.setParent(parent);
        this.action = null;
        this.setPosition(0.0F, 0.0F);
        this.setPivotMode(1);
        // A skipped state leaves its field as it was; example: setup(p, s, "ok", "NULL", "",
        // "chk", false) creates only the normal and toggle images.
        if(normal.compareTo("") != 0 && normal.compareTo("NULL") != 0) {
            this.normalImage = (new SpriteImage()).updateTweens();
            this.normalImage.createFromSheet(this, 0, 0, sheet, normal, 0);
            this.normalImage.tagName = "_normal_";
        }

        if(pressed.compareTo("") != 0 && pressed.compareTo("NULL") != 0) {
            this.pressImage = (new SpriteImage()).updateTweens();
            this.pressImage.createFromSheet(this, 0, 0, sheet, pressed, 0);
            this.pressImage.tagName = "_press_";
            // The press and disabled images are unloaded right after creation; the normal and
            // toggle images are not.
            this.pressImage.unload();
        }

        if(disabled.compareTo("") != 0 && disabled.compareTo("NULL") != 0) {
            this.disabledImage = (new SpriteImage()).updateTweens();
            this.disabledImage.createFromSheet(this, 0, 0, sheet, disabled, 0);
            this.disabledImage.tagName = "_disable_";
            this.disabledImage.unload();
        }

        if(toggle.compareTo("") != 0 && toggle.compareTo("NULL") != 0) {
            this.toggleImage = (new SpriteImage()).updateTweens();
            this.toggleImage.createFromSheet(this, 0, 0, sheet, toggle, 0);
            this.toggleImage.tagName = "_disable_";
        }

        // The toggle image was not unloaded when created; setToggled unloads it here if the button
        // starts untoggled.
        this.setToggled(toggled);
        this.onInit();
        // onInit runs first, then onPreUpdate lays the button out at once if every image is
        // already loaded; otherwise loaded stays false until a later onPreUpdate call.
        this.onPreUpdate();
        return this;
    }





        /**
         * toggled holds the value from the last setToggled call; each of the four images is a
         * child created by setup and may be null.
         */
        boolean     toggled;
        SpriteImage toggleImage;
        SpriteImage normalImage;
        ActionTarget    action;
        SpriteImage pressImage;
        SpriteImage disabledImage;
        TextLabel label;

}

/*
 * Button that shows one of up to three sprite images (normal, pressed, disabled), plus an optional
 * text label and overlay. The create methods build the images from a sprite sheet, unload every
 * image except the normal one, then call onInit and onPreUpdate. onPreUpdate marks the button
 * loaded once each present image has loaded, and onEnterFrame then sizes the button from its
 * normal image or overlay and places every part at 50 percent on both axes. setEnabled,
 * notifyChildEvent and notifyChildAdded switch images: the shown image gets stopAllTweens and
 * gives the button its size, and the others are unloaded. The colour and opacity setters clamp to
 * 0..1 and copy in-range values to each present part.
 */
package com.jalmeno.zqzr.ui;

class Button2 extends DisplayObject {
    SpriteImage normalImage = null;
    ActionTarget listener =null;
    SpriteImage pressedImage =null;
    SpriteImage disabledImage =null;
    TextLabel label = null;
    /**
     * Optional overlay; when set, loading completes at once and the button takes the overlay's
     * size.
     */
    AnimatedNode overlay = null;


    // bits of hoverFlag, pressFlag and disabledFlag selecting the press effects
    int stateMask = 0;




    /**
     * These masks are tested against stateMask, and an effect applies only when its bit is set in
     * both.
     */
    static int hoverFlag;
    static int pressFlag;
    static int disabledFlag;
    Button2() {
    }

    public final Button2 setup() {
        {
            // Leaves the object as type 2 and not final, with a reset transform, and returns this
            // for chaining.
            this.type = -1;
            this.type = 2;
            this.finalObject = false;
            this.resetTransform();
        }
        return this;
    }


    public final Button2 createWithListener(DisplayObject parent, ActionTarget listener, String text, SpriteSheet2 atlas, String upLabel, String downLabel, String disabledLabel) {
        this.setParent(parent);
        this.setPosition(0,0);

        // The listener is passed to the text label when setText creates it.
        this.listener = listener;


        this.setPivotMode(1);


        // An empty label or the literal "NULL" leaves the image out; for example, disabledLabel
        // "NULL" gives a button with no disabled image.
        if (upLabel.compareTo("") != 0) {
            if (upLabel.compareTo("NULL") != 0) {
                this.normalImage = new SpriteImage().updateTweens();
                this.normalImage.createFromSheet(this, 0, 0, atlas,  upLabel, 0);
            }
        }


        if (downLabel.compareTo("") != 0) {
            if (downLabel.compareTo("NULL") != 0) {
                this.pressedImage = new SpriteImage().updateTweens();
                this.pressedImage.createFromSheet(this, 0, 0, atlas, downLabel, 0);
                // Unloaded right after creation, so only the normal image shows until a state
                // change brings this one back.
                this.pressedImage.unload();
            }
        }


        if (disabledLabel.compareTo("") != 0) {
            if (disabledLabel.compareTo("NULL") != 0) {
                this.disabledImage = new SpriteImage().updateTweens();
                this.disabledImage.createFromSheet(this, 0, 0, atlas, disabledLabel, 0);
                this.disabledImage.unload();
            }
        }


        // The text label needs the listener, so with a null listener the text argument is ignored.
        if (listener != null) {
            this.setText(text);
        }



        // Calling onPreUpdate right after onInit lets a button whose images are already loaded
        // size and place itself at once.
        this.onInit();
        this.onPreUpdate();
        return this;
    }



    public final Button2 createSimple(DisplayObject parent, int fx , SpriteSheet2 atlas, String list) {
        // A null listener means no text label, and index -1 means no disabled image.
        return this.createWithIndex(parent, fx, null, "", atlas, list, -1);
    }
    public final Button2 createWithIndex(DisplayObject parent, int fx, ActionTarget listener, String text, SpriteSheet2 atlas, String list, int index) {
        this.setParent(parent);
        // fx becomes the x position; y is always 0.
        this.setPosition(fx, 0);

        this.listener = listener;
        this.setPivotMode(1);

        // All three images come from the same list entry: frame 0 is normal, frame 1 pressed and
        // frame index disabled, so index 2 uses frame 2 for the disabled state.
        if (list.compareTo("") != 0) {
            if (list.compareTo("NULL") != 0) {
                this.normalImage = new SpriteImage().updateTweens();
                this.normalImage.createFromSheet(this,
                        0,
                        0,
                        atlas, list, 0);
            }
        }

        if (list.compareTo("") != 0) {
            if (list.compareTo("NULL") != 0) {
                this.pressedImage = new SpriteImage().updateTweens();
                this.pressedImage.createFromSheet(this, 0, 0, atlas, list, 1);
                this.pressedImage.unload();
            }
        }


        if (list.compareTo("") != 0) {
            if (list.compareTo("NULL") != 0) {
                if (index != -1) {
                    this.disabledImage = new SpriteImage().updateTweens();
                    this.disabledImage.createFromSheet(this,
                            0, 0, atlas, list, index);

                    this.disabledImage.unload();
                }
            }
        }

        if (listener != null ) {
            this.setText(text);
        }



        this.onInit();
        this.onPreUpdate();
        return this;
    }



    /**
     * Later calls only change the existing label's text. The first call creates the label from the
     * listener and places it at 50 percent on both axes; without a listener it reports a failure
     * and no label is made.
     */
    public final void setText(String text) {
        int index = 0;

        if (this.label != null) {
            this.label.setText(text);
        } else {
            if (this.listener != null) {
                this.label = new TextLabel().updateTweens();
                index = 0;
                this.label.init(this,
                        index, 0,  this.listener, text, -1, -1);

                this.label.setPercentX(50.0F);
                this.label.setPercentY(50.0F);

            } else {
                Util.fail("[sButton::Text] miss font");
            }
        }
    }


    @Override
    public final void setEnabled(boolean flag) {
        this.enabled = flag;
        // Enabling switches back to the normal image only when a disabled image exists; otherwise
        // it changes nothing visible.
        if (this.enabled) {
            if (this.disabledImage != null) {
                this.normalImage.stopAllTweens();
                this.setWidth(this.normalImage.width);
                this.setHeight(this.normalImage.height);
                if (this.disabledImage != null) {
                    this.disabledImage.unload();
                }


                if (this.pressedImage != null) {

                    this.pressedImage.unload();
                }

            }


        } else {
            // Without a disabled image, disabling keeps the current image and size and only drops
            // focus as below.
            if (this.disabledImage != null) {


                this.disabledImage.stopAllTweens();
                this.setWidth(this.disabledImage.width);
                this.setHeight(this.disabledImage.height);
                if (this.normalImage != null) {
                    this.normalImage.unload();
                }

                if (this.pressedImage != null) {
                    this.pressedImage.unload();
                }

            }

            // a disabled button gives up the focus
            if (GameState.currentScene.focusTarget == this) {
                GameState.currentScene.detachChild(null);
            }
        }
    }




    /**
     * With a pressed image the button swaps to it and takes its size. Without one, stateMask picks
     * effects instead: the hover bit greys the parts to 0.5, the press bit scales them to 1.1 and
     * the disabled bit to 0.9, so with both scale bits set the 0.9 applied last wins.
     */
    @Override
    public final void notifyChildEvent(DisplayObject obj) {
        if (this.pressedImage != null) {
            this.pressedImage.stopAllTweens();
            this.setWidth(this.pressedImage.width);
            this.setHeight(this.pressedImage.height);
            this.normalImage.unload();
        } else {
            if ((this.stateMask & hoverFlag) != 0) {
                if (this.normalImage != null) {
                    this.normalImage.setColor(0.5f, 0.5f, 0.5f);
                }

                if (this.pressedImage != null) {
                    this.pressedImage.setColor(0.5f, 0.5f, 0.5f);
                }

                if (this.label != null) {
                    this.label.setColor(0.5f, 0.5f, 0.5f);
                }
            }


            if ((this.stateMask & pressFlag) != 0) {
                if (this.normalImage != null) {
                    this.normalImage.setScale(1.1f, 1.1f);
                }
                if (this.pressedImage != null) {
                    this.pressedImage.setScale(1.1f, 1.1f);
                }
                if (this.label != null) {
                    this.label.setScale(1.1f, 1.1f);
                }
            }


            if ((this.stateMask & disabledFlag) != 0) {
                if (this.normalImage != null) {
                    this.normalImage.setScale(0.9f, 0.9f);
                }
                if (this.pressedImage != null) {
                    this.pressedImage.setScale(0.9f, 0.9f);
                }
                if (this.label != null) {
                    this.label.setScale(0.9f, 0.9f);
                }
            }
        }
        super.notifyChildEvent(obj);
    }


    /**
     * Undoes notifyChildEvent: with a pressed image it unloads that image and restores the normal
     * image and its size; otherwise every stateMask effect resets to colour 1 and scale 1.
     */
    @Override
    public final void notifyChildAdded(DisplayObject obj) {
        if (this.pressedImage != null) {
            this.pressedImage.unload();
            this.normalImage.stopAllTweens();
            this.setWidth(this.normalImage.width);
            this.setHeight(this.normalImage.height);
        } else {
            if ((this.stateMask & hoverFlag) != 0) {
                if (this.normalImage != null) {
                    this.normalImage.setColor(1, 1, 1);
                }


                if (this.pressedImage != null) {
                    this.pressedImage.setColor(1, 1, 1);
                }
                if (this.label != null) {
                    this.label.setColor(1, 1, 1);
                }
            }

            if ((this.stateMask & pressFlag) != 0) {
                if (this.normalImage != null) {
                    this.normalImage.setScale(1, 1);
                }

                if (this.pressedImage != null) {
                    this.pressedImage.setScale(1, 1);
                }
                if (this.label != null) {
                    this.label.setScale(1, 1);
                }
            }

            if ((this.stateMask & disabledFlag) != 0) {
                if (this.normalImage != null) {
                    this.normalImage.setScale(1, 1);
                }

                if (this.pressedImage != null) {
                    this.pressedImage.setScale(1, 1);
                }
                if (this.label != null) {
                    this.label.setScale(1, 1);
                }
            }
        }

        super.notifyChildAdded(obj);
    }





    @Override
    public final void setOpacity(float alpha) {

        // An out-of-range value clamps the button's own red channel but is not passed on to the
        // images. For example, 1.5 sets red to 1 and leaves the images unchanged. Only values
        // from 0 to 1 reach the parts.
        if (alpha < 0) {
            this.red = 0;
        } else if (alpha > 1) {
            this.red = 1;
        } else {
            this.red = alpha;

            if (this.normalImage != null) {
                this.normalImage.setOpacity(alpha);
            }

            if (this.pressedImage != null) {
                this.pressedImage.setOpacity(alpha);
            }

            if (this.disabledImage != null) {
                this.disabledImage.setOpacity(alpha);
            }

            if (this.overlay != null) {
                this.overlay.setOpacity(alpha);
            }
        }
    }


    /**
     * Same clamping as setOpacity, on the green field: -0.2 stores 0 and leaves the parts
     * unchanged, while 0.4 is stored and copied to every present part.
     */
    @Override
    public final void setGreenTint(float factor) {

        if (factor < 0) {
            this.green = 0;
        } else if (factor > 1) {
            this.green = 1;
        } else {
            this.green = factor;

            if (this.normalImage != null) {
                this.normalImage.setGreenTint(factor);
            }

            if (this.pressedImage != null) {
                this.pressedImage.setGreenTint(factor);
            }

            if (this.disabledImage != null) {
                this.disabledImage.setGreenTint(factor);
            }

            if (this.overlay != null) {
                this.overlay.setGreenTint(factor);
            }
        }
    }


    /**
     * Same as setGreenTint, on the blue field.
     */
    @Override
    public final void setBlueTint(float factor) {

        if (factor < 0) {
            this.blue = 0;
        } else if (factor > 1) {
            this.blue = 1;
        } else {
            this.blue = factor;

            if (this.normalImage != null) {
                this.normalImage.setBlueTint(factor);
            }

            if (this.pressedImage != null) {
                this.pressedImage.setBlueTint(factor);
            }

            if (this.disabledImage != null) {
                this.disabledImage.setBlueTint(factor);
            }

            if (this.overlay != null) {
                this.overlay.setBlueTint(factor);
            }
        }
    }

    @Override
    public final float getAlpha() {
        // Returns the value stored by setOpacityFactor. setOpacity writes to red instead.
        return this.alpha;
    }

    @Override
    public final float getGreenTint() {
        return this.green;
    }

    @Override
    public final float getBlueTint() {
        return this.blue;
    }




    /**
     * Stores the value getAlpha returns; out-of-range input is clamped and, as with the other
     * setters, not copied to the parts.
     */
    @Override
    public final void setOpacityFactor(float factor) {

        if (factor < 0) {
            this.alpha = 0;
        } else if (factor > 1) {
            this.alpha = 1;
        } else {
            this.alpha = factor;

            if (this.normalImage != null) {
                this.normalImage.setOpacityFactor(factor);
            }

            if (this.pressedImage != null) {
                this.pressedImage.setOpacityFactor(factor);
            }

            if (this.disabledImage != null) {
                this.disabledImage.setOpacityFactor(factor);
            }

            if (this.overlay != null) {
                this.overlay.setOpacityFactor(factor);
            }
        }
    }



    @Override
    public final void onEnterFrame() {

        if (this.normalImage != null) {
            // The button's size follows the normal image; the pressed and disabled images are only
            // placed.
            this.setWidth(this.normalImage.width);
            this.setHeight(this.normalImage.height);
            this.normalImage.setPercentX(50.0F);
            this.normalImage.setPercentY(50.0F);
        }

        if (this.pressedImage != null) {
            this.pressedImage.setPercentX(50.0F);
            this.pressedImage.setPercentY(50.0F);
        }

        if (this.disabledImage != null) {
            this.disabledImage.setPercentX(50.0F);
            this.disabledImage.setPercentY(50.0F);
        }

        // The overlay's size is set after the normal image's, so with both present the button
        // takes the overlay's size.
        if (this.overlay != null) {
            this.setWidth(this.overlay.getWidth());
            this.setHeight(this.overlay.getHeight());

            this.overlay.setPercentX(50.0F);
            this.overlay.setPercentY(50.0F);
        }

        this.loaded = true;

    }


    @Override
    public final void onPreUpdate() {
        if (!this.loaded) {

            // An overlay alone is enough to finish loading, without waiting for any image.
            if (this.overlay != null) {
                this.loaded = true;
                this.onEnterFrame();
            } else {
                // loaded only once every present image is loaded
                if (this.normalImage != null) {

                    // With no normal image, loaded stays false here, so the checks below never run
                    // and the button does not finish loading this way.
                    this.loaded = this.normalImage.loaded;
                }

                if (this.loaded) {
                    if (this.pressedImage != null) {
                        this.loaded = this.pressedImage.loaded;
                    }

                    if (this.loaded) {
                        if (this.disabledImage != null) {
                            this.loaded = this.disabledImage.loaded;
                        }

                        if (this.loaded) {
                            this.onEnterFrame();
                        }
                    }
                }


            }
        }
    }

    @Override
    public final void onClear() {
        // Drops the references to the parts and the listener; nothing is released here.
        this.normalImage = null;
        this.pressedImage = null;
        this.disabledImage = null;
        this.overlay = null;
        this.label = null;
        this.listener = null;
    }
}

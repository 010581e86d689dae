/*
 * Shows a value between minValue and maxValue by clipping its image to the matching fraction of
 * its width, and mirrors that value as text in an optional target label. onProgress clamps the
 * value, then either applies it at once or starts a pooled Tween from NodePool.shared. onPreUpdate
 * then advances the tween by the scene's frameTime, copies currentX into value, updates the text
 * and clip, and returns the tween to the pool when it finishes. onClear also returns any live
 * tween.
 */
package com.jalmeno.zqzr.ui;

class ProgressBar2 extends SpriteImage
{
    /**
     * Compared with formatMode: equal gives integer text, otherwise two decimals. Both start at 0,
     * so integer text is the default.
     */
    static int FORMAT_FLAG;
    float minValue;
    float maxValue;
    boolean animated;
    Tween tween;
    int tweenDuration;
    int direction;
    DisplayObject target;
    int formatMode;
    String prefix;
    String suffix;

    ProgressBar2()
    {
        minValue = 0.0f;
        maxValue = 100.0f;
        this.animated = false;
        tween = null;
        tweenDuration = 0;
        direction = 0;
        target = null;
        formatMode = 0;
        prefix = "";
        suffix = "";
    }

    /**
     * Truncates rather than rounds: 3.5 becomes 3.50, 12.3456 becomes 12.34, and text without a
     * dot gets .00 appended.
     */
    private static String formatTwoDecimals(float value) {
        String s = String.valueOf(value);
        int dotIndex = s.indexOf(".", 0);
        if (dotIndex == -1) {
            return s + ".00";
        } else {
            // The length counts the dot itself, so 2 means exactly one digit follows it.
            int decimalLen = s.length() - dotIndex;
            if (decimalLen == 2) {
                return s + "0";
            } else {
                return Util.substring(s, 0, dotIndex + 3);
            }
        }
    }

    public final int setAnimation(boolean animated, int duration) {
        this.animated = animated;
        this.tweenDuration = duration;
        return 0;
    }

    /**
     * Only a changed direction redraws, by passing the current value back through onProgress.
     */
    public final void findChildByState(int direction) {
        if (direction != this.direction) {
            this.direction = direction;
            this.onProgress(this.value);
        }
    }

    @Override
    public final void onPreUpdate() {
        if (this.loaded && this.animated && this.tween != null) {
            this.tween.update(GameState.currentScene.frameTime);
            this.value = this.tween.currentX;
            this.notifyChildLeave(this);
            this.drawNineSlice();
            if (this.tween.finished) {
                NodePool.shared.release(this.tween);
                this.tween = null;
            }
        }
        super.onPreUpdate();
    }

    @Override
    public final void onClear() {
        if (this.target != null) {
            this.target = null;
        }
        if (this.tween != null) {
            NodePool.shared.release(this.tween);
            this.tween = null;
        }
        super.onClear();
    }

    @Override
    public final void onProgress(float value) {
        // Clamping comes first; for example, 150 with the default range 0 to 100 becomes 100.
        if (value < this.minValue) {
            value = this.minValue;
        }
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        if (this.animated) {
            if (this.tween == null) {
                this.tween = NodePool.shared.obtain();
            }
            // The tween starts from the value currently shown, so a new target set mid-animation
            // continues from where the bar is. The clip and text then change frame by frame in
            // onPreUpdate.
            this.tween.start(this, Tween.defaultEase, this.value, value, this.tweenDuration, GameState.currentScene.frameTime);
        }
        else {
            this.value = value;
            this.drawNineSlice();
            this.notifyChildLeave(this);
        }
    }

    @Override
    public final void notifyChildLeave(DisplayObject child) {
        if (this.target != null) {
            // Target type 19, 17 or 16 selects which label class receives prefix + value + suffix;
            // any other type gets no text.
            final int type = this.target.type;
            if (type == 19) {
                if (this.formatMode == ProgressBar2.FORMAT_FLAG) {
                    ((TextLabel)Util.castTo(TextLabel.class, this.target)).setText(this.prefix + String.valueOf((int)this.value) + this.suffix);
                }
                else {
                    ((TextLabel)Util.castTo(TextLabel.class, this.target)).setText(this.prefix + formatTwoDecimals(this.value) + this.suffix);
                }
            }
            else if (type == 17) {
                if (this.formatMode == ProgressBar2.FORMAT_FLAG) {
                    ((BitmapText)Util.castTo(BitmapText.class, this.target)).setText(this.prefix + String.valueOf((int)this.value) + this.suffix);
                }
                else {
                    ((BitmapText)Util.castTo(BitmapText.class, this.target)).setText(this.prefix + formatTwoDecimals(this.value) + this.suffix);
                }
            }
            else if (type == 16) {
                if (this.formatMode == ProgressBar2.FORMAT_FLAG) {
                    ((BitmapFontLabel)Util.castTo(BitmapFontLabel.class, this.target)).setText(this.prefix + String.valueOf((int)this.value) + this.suffix);
                }
                else {
                    ((BitmapFontLabel)Util.castTo(BitmapFontLabel.class, this.target)).setText(this.prefix + formatTwoDecimals(this.value) + this.suffix);
                }
            }
        }
        super.notifyChildLeave(child);
    }

    public final int drawNineSlice() {
        if (!this.hasRenderArea) {
            if (this.direction == 0) {
                // Fill grows from the left: width 200, range 0 to 100 and value 25 give a clip of
                // (0, 50, height).
                final float n = this.width * (this.value - this.minValue) / (this.maxValue - this.minValue);
                this.setClipRect(0, (int)n, (int)this.height);
            }
            else {
                // Fill grows from the right: the same numbers give n2 = 150 and a clip of (150,
                // 50, height).
                final float n2 = this.width - this.width * (this.value - this.minValue) / (this.maxValue - this.minValue);
                this.setClipRect((int)n2, (int)(this.width - n2), (int)this.height);
            }
            this.dirty = true;
        }
        else {
            Util.fail("[sProgressbar::_resetRenderArea] unsupport scale9");
        }
        return 0;
    }

    /**
     * Sets type 9 and clears finalObject before resetting the transform.
     */
    public final ProgressBar2 initialize() {
        super.updateTweens();
        this.type = 9;
        this.finalObject = false;
        this.resetTransform();
        return this;
    }
}

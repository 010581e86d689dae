package com.jalmeno.zqzr.ui;

/**
 * Fixed-width bitmap font label. Glyphs sit in one row of the atlas starting at charBase, so a
 * character's source x is (char - charBase) * charWidth.
 */
class BitmapText extends DisplayObject {
    String text = "";
    int charWidth = 0;
    int textLength = 0;
    int charHeight = 0;
    int rows = 0;
    ImageSurface font = null;
    int charBase = 0;

    public final BitmapText setup() {
        this.type = -1;
        this.type = 0x11;
        this.finalObject = true;
        resetTransform();
        return this;
    }

    // Bitmap font initialization
    public final BitmapText init(DisplayObject parent, String imagePath,
            int charW, int charH, String firstChar, String initialText, boolean forceSize) {
        this.setParent(parent);
        this.setPosition(0.0f, 0.0f);

        // Load font texture image
        this.font = RenderState2.loadImage(imagePath, ImageSurface.instanceCount);
        // If the image is already ready, the label is marked loaded now; otherwise onPreUpdate
        // does so on a later frame.
        if (this.font.isReady() != 0) {
            this.onEnterFrame();
        }

        // Scale character dimensions by scene mode
        if (forceSize) {
            this.charWidth = charW;
            this.charHeight = charH;
        } else {
            // Integer scaling: mode 0 halves with truncation, so 21 becomes 10. Any other mode
            // leaves charWidth and charHeight unchanged, which is 0 on a fresh label.
            int mode = GameState.currentScene.resLevel;
            switch (mode) {
                case 0: // half scale
                    this.charWidth = charW / 2;
                    this.charHeight = charH / 2;
                    break;
                case 1: // original scale
                    this.charWidth = charW;
                    this.charHeight = charH;
                    break;
                case 2: // double scale
                    this.charWidth = charW * 2;
                    this.charHeight = charH * 2;
                    break;
                default:
                    // other modes: no scaling applied
                    break;
            }
        }

        // Pivot at center
        this.setPivot(50.0f, 50.0f);

        // Store first character offset for glyph lookup
        this.charBase = firstChar.charAt(0);

        // Set initial text
        this.setText(initialText);

        return this;
    }

    @Override
    public final void setWidth(float targetWidth) {
        // Float division: a target of 200 over textLength 100 gives scale 2. A textLength of 0
        // gives Infinity rather than an exception.
        this.dirty = true;
        this.widthPercentDirty = false;
        this.width = targetWidth;
        // Note: uses textLength (int) as divisor, not charWidth
        this.scaleXFactor = targetWidth / (float) this.textLength;
    }

    // Recomputes text dimensions when content changes
    public final void setText(String newText) {
        // A null newText throws NullPointerException here. Dimensions below are recomputed even
        // when the text is unchanged, so a new charWidth takes effect on the next setText.
        if (this.text.compareTo(newText) != 0) {
            this.text = newText;
        }

        // Recompute label dimensions from text length
        int charCount = this.text.length();
        // Example: 5 characters at charWidth 12 give textLength 60 and a drawn width of 60 *
        // scaleXFactor. The text is a single line, so rows is just charHeight.
        this.textLength = charCount * this.charWidth;
        this.rows = this.charHeight;
        this.width = (float) this.textLength * this.scaleXFactor;
        this.height = (float) this.rows * this.scaleYFactor;
        this.dirty = true;
    }

    @Override
    public final void setPivotMode(int mode) {
        this.pivotMode = mode;
    }

    @Override
    public final void setHeight(float targetHeight) {
        // Like setWidth, the scale is the target over rows, and Infinity when rows is 0.
        this.dirty = true;
        this.heightPercentDirty = false;
        this.height = targetHeight;
        // Note: uses rows (int) as divisor, not charHeight
        this.scaleYFactor = targetHeight / (float) this.rows;
    }

    @Override
    public final float getHeight() {
        return this.height;
    }

    @Override
    public final void computeHitCorners() {
        // Compute 4 hit corners from label dimensions and matrix
        this.hitX0 = this.savedTx;
        this.hitY0 = this.savedTy;
        this.hitX2 = (float) this.textLength * this.savedM00 + this.savedTx;
        this.hitY2 = (float) this.textLength * this.savedM01 + this.savedTy;

        this.hitX3 = (float) this.rows * this.savedM10;
        this.hitY3 = (float) this.rows * this.savedM11;
        this.hitX1 = this.hitX3 + this.hitX2;
        this.hitY1 = this.hitY3 + this.hitY2;

        this.hitX3 += this.savedTx;
        this.hitY3 += this.savedTy;
    }

    @Override
    public final void setPivotOffset(float px, float py, int mode) {
        if (this.loaded) {
            this.dirty = true;
            this.pivotMode = mode;
            // Scale pivot from text length to label dimensions
            this.pivotX = (px / this.width) * (float) this.textLength;
            this.pivotY = (py / this.height) * (float) this.rows;
        }
    }

    @Override
    public final void onPreUpdate() {
        if (!this.loaded && this.font != null && this.font.isReady() != 0) {
            this.onEnterFrame();
        }
    }

    // Releases the font image
    @Override
    public final void onClear() {
        if (this.font != null) {
            this.font.release();
            this.font = null;
        }
    }

    // Render bitmap font characters
    @Override
    public final void onBeforeDraw() {
        if (!this.loaded) {
            return;
        }

        // The background quad is drawn only for a nonzero tintAlpha, with colour and alpha
        // multiplied by the tint and inherited values.
        if (this.tintAlpha != 0.0f) {
            RenderState2.setColorRgb(
                    this.tintRed * this.tintR * this.renderR,
                    this.tintGreen * this.tintG * this.renderG,
                    this.tintBlue * this.tintB * this.renderB);
            RenderState2.setAlpha(this.tintAlpha * this.tintA * this.renderA);
            RenderState2.drawQuad(0.0F, 0.0F, this.width, this.height);
        }

        // colorAlpha is the text alpha
        if (this.colorAlpha != 0.0f) {
            RenderState2.setColorRgb(this.colorR, this.colorG, this.colorB);
            RenderState2.setAlpha(this.colorAlpha);
            RenderState2.state.applyMatrix();
            // Example: with charBase '0', the character '7' maps to index 7 and source x 7 *
            // charWidth. Characters below charBase give a negative index.
            int drawX = 0;

            // Iterate through each character in text
            for (int i = 0; i <= this.text.length() - 1; i++) {
                // Map character to font texture index
                int charIndex = this.text.charAt(i) - this.charBase;

                // Draw character region from atlas
                RenderState2.state.batch.drawTextureRegion(
                        this.font.texture, drawX, 0.0f,
                        charIndex * this.charWidth, 0,
                        this.charWidth, this.charHeight);

                // Advance pen position
                drawX += this.charWidth;
            }
        }

        RenderState2.scale(1.0f / this.scaleXFactor, 1.0f / this.scaleYFactor);
    }

    @Override
    public final float getWidth() {
        return this.width;
    }

    // Marks the label as loaded and dirty
    @Override
    public final void onEnterFrame() {
        this.dirty = true;
        this.loaded = true;
    }
}

package com.jalmeno.zqzr.ui;

/**
 * Text drawn with a bitmap font. glyphRun holds the glyphs found for text, textWidth is the sum of
 * their advances, and textHeight is the font's line height.
 */
class BitmapFontLabel extends DisplayObject {
    GlyphList glyphRun = new GlyphList();
    ResourceNodeBMFont font = null;
    int textWidth = 0;
    int textHeight = 0;
    String text = "";


    BitmapFontLabel() {
    }

    /**
     * Reports a failure and returns null when the font cannot be loaded, so callers must check the
     * result. If the font is already ready, setup finishes here; otherwise onPreUpdate finishes it
     * on a later update.
     */
    public final BitmapFontLabel create(DisplayObject parent, String name, String text) {
        BitmapFontLabel self = this;
        self.setParent(parent);

        float x = 0;
        float y = 0;
        self.setPosition(x, y);

        self.font = BmFontLoader.loadBmFont(name);

        if (self.font == null) {
            Util.fail("[sBitmapFont::Create] " + name + " not found");
            self = null;
            return self;
        }
        self.setText(text);

        // Text is set before the ready check, so the width and height already exist when the label
        // becomes loaded.
        if (self.font.getReadyCount() == 1) {
            self.onEnterFrame();
        }
        return self;
    }


    /**
     * glyphRun is rebuilt only when the text changes. Width and height are recomputed on every
     * call from the current scale factors.
     */
    public final void setText(String text) {
        int sum = 0;
        if (this.text.compareTo(text) != 0) {
            this.text = text;

            NodeIterator itor = this.glyphRun.iterator();
            while (itor.hasNext()) {
                itor.next();
            }
            this.glyphRun.clear();

            for (int cur = 0; cur <= this.text.length() - 1; ++cur) {
                GlyphMap glyphs = this.font.glyphs;
                char ch = this.text.charAt(cur);

                // binary tree lookup of the character's glyph
                GlyphMapNode node = glyphs.root;
                while (node != null) {
                    int cmp = glyphs.compare(ch, node.key);
                    if (cmp > 0) {
                        node = node.right;
                        continue;
                    }
                    // At this point cmp is 0, so node holds the character.
                    if (cmp >= 0) {
                        break;
                    }
                    node = node.left;
                }

                BMSubImage glyph;
                // A character with no glyph is skipped and adds nothing to the width.
                if (node != null) {
                    glyph = node.value;
                } else {
                    glyph = null;
                }

                if (glyph != null) {
                    GlyphList list = this.glyphRun;
                    // head.next is dereferenced, so the list needs a node after head even when it
                    // holds no glyphs.
                    GlyphNode added = new GlyphNode();
                    GlyphNode prev = list.head;
                    GlyphNode next = list.head.next;
                    added.prev = prev;
                    added.next = next;
                    added.prev.next = added;
                    added.next.prev = added;
                    added.item = glyph;
                }
            }

        }


        // Example: advances of 10, 12 and 8 give a textWidth of 30. With a scaleXFactor of 2,
        // width becomes 60.
        for (GlyphNode glyph = this.glyphRun.first(); glyph != null; glyph = glyph.prev.getSelf()) {
            sum += glyph.item.advance;
        }

        this.textWidth = sum;
        this.textHeight = this.font.lineHeight;
        this.width = this.scaleXFactor * this.textWidth;
        this.height = this.scaleYFactor * this.textHeight;


        this.dirty = true;
    }

    @Override
    public final void setPivotMode(int newMode) {
        this.pivotMode = newMode;
    }

    @Override
    public final void setPivotOffset(float x, float y, int nodeIndex) {
        // Before the font is ready, the call is reported and otherwise ignored.
        if (!this.loaded) {
            Util.fail("[sBitmapFont::SetHandle] target not loaded " + this.font.path);
            return;
        }

        this.dirty = true;

        this.pivotMode = nodeIndex;
        // x and y are given in scaled size and stored in text units. For example, x 30 on a width
        // of 60 with a textWidth of 30 gives a pivotX of 15.
        this.pivotX = x / this.width * this.textWidth;
        this.pivotY = y / this.height * this.textHeight;
    }


    @Override
    public final void setWidth(float width) {
        this.dirty = true;
        this.widthPercentDirty = false;
        this.width = width;

        // With empty text, textWidth is 0, and the float division makes scaleXFactor infinite or
        // NaN.
        this.scaleXFactor = width / this.textWidth;
    }


    @Override
    public final float getWidth() {
        return this.width;
    }

    @Override
    public final void setHeight(float height) {
        this.dirty = true;
        this.heightPercentDirty = false;
        this.height = height;

        this.scaleYFactor = height / this.textHeight;
    }

    @Override
    public final float getHeight() {
        return this.height;
    }


    @Override
    public final void computeHitCorners() {
        this.originX = this.localTx;
        this.originY = this.localTy;
        this.widthX = this.textWidth * this.localXx + this.localTx;
        this.widthY = this.textWidth * this.localYx + this.localTy;
        this.heightX = this.textHeight * this.localXy;
        this.heightY = this.textHeight * this.localYy;
        // widthX and widthY already include the translation, so the far corner is formed before
        // the translation is added to heightX and heightY. This way it is counted only once.
        this.cornerX = this.heightX + this.widthX;
        this.cornerY = this.heightY + this.widthY;

        this.heightX += this.localTx;
        this.heightY += this.localTy;
    }

    @Override
    public final void onEnterFrame() {
        this.pivotMode = 1;


        this.loaded = true;
    }

    @Override
    public final void onClear() {

        // The font is released, and glyphRun is left null, so the label cannot take text again
        // after this.
        if (this.font != null) {
            this.font.release();
        }
        this.font = null;

        NodeIterator itor = this.glyphRun.iterator();
        while (itor.hasNext()) {
            itor.next();
        }
        this.glyphRun.clear();
        this.glyphRun = null;
    }


    @Override
    public final void onPreUpdate() {
        // Polls on every update until the font's ready count is 1.
        if (!this.loaded) {
            if (this.font != null) {
                boolean ready = this.font.getReadyCount() == 1;
                if (ready) {
                    this.onEnterFrame();
                }
            }
        }
    }

    @Override
    public final void onBeforeDraw() {

        if (!this.loaded) {
            return;
        }

        // Each channel is base times factor times multiplier, for example 1 * 0.5 * 0.8 = 0.4. The
        // backing quad is drawn only when tintAlpha is non-zero.
        float finalRed = this.baseRed * this.redFactor * this.redMul;
        float finalGreen = this.baseGreen * this.greenFactor * this.greenMul;
        float finalBlue = this.baseBlue * this.blueFactor * this.blueMul;
        if (this.tintAlpha != 0.0F) {
            RenderState2.setColorRgb(finalRed, finalGreen, finalBlue);
            RenderState2.setAlpha(this.tintAlpha * this.alphaFactor * this.alphaMul);
            RenderState2.drawQuad(0.0F, 0.0F, this.width, this.height);
        }


        if (this.shadowAlpha != 0.0F) {
            RenderState2.setColorRgb(this.shadowRed, this.shadowGreen, this.shadowBlue);
            RenderState2.setAlpha(this.shadowAlpha);

            RenderState2.state.applyMatrix();

            GlyphNode g = glyphRun.first();
            // Each glyph is drawn at a running x cursor plus its own offsetX, and the cursor then
            // advances by the glyph's advance.
            int cursorX = 0;
            for (; g != null; g = g.prev.getSelf()) {
                BMSubImage data = g.item;
                RenderState2.state.batch.drawTextureRegion(font.images[data.imageIndex].region.textureId, data.offsetX + cursorX, data.offsetY, data.srcX, data.srcY, data.srcWidth, data.srcHeight);

                cursorX += data.advance;
            }


            // Scales by the inverse of the label's scale factors. For example, a scaleXFactor of 2
            // gives 0.5.
            RenderState2.scale(1.0f / this.scaleXFactor, 1.0f / this.scaleYFactor);
        }
    }
}

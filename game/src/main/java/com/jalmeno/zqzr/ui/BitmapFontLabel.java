/*
 * Text label drawn glyph by glyph from a bitmap font loaded by name. create attaches the label,
 * loads the font and sets the text. setText rebuilds the glyph run and derives the unscaled text
 * size and the scaled width and height from it. Until the font reports ready, onPreUpdate polls it
 * and the label stays unloaded, so setPivotOffset fails and onBeforeDraw draws nothing.
 */
package com.jalmeno.zqzr.ui;

class BitmapFontLabel extends DisplayObject {
    ChainNodeList glyphRun = new ChainNodeList();
    ResourceNodeBMFont font = null;
    int textWidth = 0;
    int textHeight = 0;
    String text = "";


    BitmapFontLabel() {
    }

    /**
     * Reports a failure and returns null when the font is missing, so callers must check the
     * result; otherwise it returns this.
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

        // The label is ready at once if the font already is; otherwise onPreUpdate keeps checking
        // on each update.
        if (self.font.getReadyCount() == 1) {
            self.onEnterFrame();
        }
        return self;
    }


    public final void setText(String text) {
        int sum = 0;
        // The glyph run is rebuilt only when the text changes, but the size below is recomputed on
        // every call.
        if (this.text.compareTo(text) != 0) {
            this.text = text;

            ChainNodeIterator itor = this.glyphRun.iterator();
            while (itor.hasNext()) {
                itor.next();
            }
            this.glyphRun.clear();

            for (int cur = 0; cur <= this.text.length() - 1; ++cur) {
                IntObjectTreeMapAlt glyphs = this.font.glyphs;
                char ch = this.text.charAt(cur);

                // binary tree lookup of the character's glyph
                IntIndexValueTreeNode node = glyphs.root;
                while (node != null) {
                    int cmp = glyphs.compareKeys(ch, node.key);
                    // A positive comparison descends right, a negative one left, and zero stops on
                    // the matching node.
                    if (cmp > 0) {
                        node = node.right;
                        continue;
                    }
                    if (cmp >= 0) {
                        break;
                    }
                    node = node.left;
                }

                IntIndexValue glyph;
                if (node != null) {
                    glyph = node.value;
                } else {
                    glyph = null;
                }

                // Characters with no glyph in the font are skipped and add nothing to the width.
                if (glyph != null) {
                    ChainNodeList list = this.glyphRun;
                    // Each new node is spliced directly after the list's head node, between it and
                    // the former head.next.
                    ChainNode added = new ChainNode();
                    ChainNode prev = list.head;
                    ChainNode next = list.head.next;
                    added.prev = prev;
                    added.next = next;
                    added.prev.next = added;
                    added.next.prev = added;
                    added.item = glyph;
                }
            }

        }


        // Worked example: advances 10, 12 and 8 give textWidth 30, and with scaleXFactor 2 the
        // width becomes 60.
        for (ChainNode glyph = this.glyphRun.first(); glyph != null; glyph = glyph.prev.getSelf()) {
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
        if (!this.loaded) {
            Util.fail("[sBitmapFont::SetHandle] target not loaded " + this.font.path);
            return;
        }

        this.dirty = true;

        this.pivotMode = nodeIndex;
        // Converts from the scaled box to text units: x 30 on a width of 60 with textWidth 30
        // gives pivotX 15.
        this.pivotX = x / this.width * this.textWidth;
        this.pivotY = y / this.height * this.textHeight;
    }


    @Override
    public final void setWidth(float width) {
        this.dirty = true;
        this.widthPercentDirty = false;
        this.width = width;

        // Keeps width and scale consistent: width 60 over textWidth 30 gives scaleXFactor 2. With
        // an empty glyph run textWidth is 0 and the float division gives Infinity or NaN.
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
        // Corner 0 is the translated origin, corner 2 the end of the text row along the saved x
        // axis, corner 3 the text height along the saved y axis, and corner 1 the sum of both
        // edges.
        this.hitX0 = this.savedTx;
        this.hitY0 = this.savedTy;
        this.hitX2 = this.textWidth * this.savedM00 + this.savedTx;
        this.hitY2 = this.textWidth * this.savedM01 + this.savedTy;
        this.hitX3 = this.textHeight * this.savedM10;
        this.hitY3 = this.textHeight * this.savedM11;
        // hitX2 and hitY2 already include the translation, so the far corner is formed before
        // the translation is added to hitX3 and hitY3. This way it is counted only once.
        this.hitX1 = this.hitX3 + this.hitX2;
        this.hitY1 = this.hitY3 + this.hitY2;

        this.hitX3 += this.savedTx;
        this.hitY3 += this.savedTy;
    }

    @Override
    public final void onEnterFrame() {
        // Pivot mode 1 is applied when the font becomes ready, replacing any value set earlier
        // through setPivotMode.
        this.pivotMode = 1;


        this.loaded = true;
    }

    @Override
    public final void onClear() {

        if (this.font != null) {
            // After this call both font and glyphRun are null.
            this.font.release();
        }
        this.font = null;

        ChainNodeIterator itor = this.glyphRun.iterator();
        while (itor.hasNext()) {
            itor.next();
        }
        this.glyphRun.clear();
        this.glyphRun = null;
    }


    @Override
    public final void onPreUpdate() {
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

        float finalRed = this.tintRed * this.tintR * this.renderR;
        float finalGreen = this.tintGreen * this.tintG * this.renderG;
        float finalBlue = this.tintBlue * this.tintB * this.renderB;
        // The tint quad spans the whole scaled box, behind the glyphs, and is skipped when
        // tintAlpha is 0.
        if (this.tintAlpha != 0.0F) {
            RenderState2.setColorRgb(finalRed, finalGreen, finalBlue);
            RenderState2.setAlpha(this.tintAlpha * this.tintA * this.renderA);
            RenderState2.drawQuad(0.0F, 0.0F, this.width, this.height);
        }


        if (this.colorAlpha != 0.0F) {
            RenderState2.setColorRgb(this.colorR, this.colorG, this.colorB);
            RenderState2.setAlpha(this.colorAlpha);

            RenderState2.state.applyMatrix();

            ChainNode g = glyphRun.first();
            int cursorX = 0;
            // cursorX is the sum of the earlier glyph advances, so each glyph's x is its own
            // offset plus that sum.
            for (; g != null; g = g.prev.getSelf()) {
                IntIndexValue data = g.item;
                RenderState2.state.batch.drawTextureRegion(font.images[data.page].task.texture, data.offsetX + cursorX, data.offsetY, data.x, data.y, data.width, data.height);

                cursorX += data.advance;
            }
        }

        // Scales the render state by the reciprocals of the scale factors, for example 0.5 when
        // scaleXFactor is 2.
        RenderState2.scale(1.0f / this.scaleXFactor, 1.0f / this.scaleYFactor);
    }
}

/*
 * Drawing calls build the transform on state.matrix by post-multiplying translate, rotate and
 * scale steps. Colour, matrix, clip and blend settings each have a push and pop stack in state,
 * kept as flat arrays that double when full. Each pop re-applies the saved values through the
 * matching setter. drawQuad and drawCircle write positions and packed colours straight into
 * canvas's vertex and colour arrays.
 */
package com.jalmeno.zqzr.ui;

import android.opengl.GLES11;

/**
 * Static drawing front end over the shared RenderState3 in state. Colour, matrix, clip and blend
 * changes are recorded in state and passed on to its Canvas2, so state must be set before any
 * call.
 */
final class RenderState2 {

    static RenderState3 state;
    /**
     * drawQuad, drawCircle and clearColor use this batch directly, while the other methods go
     * through state.batch.
     */
    static Canvas2 canvas;
    /**
     * Added to the clip origin only when the GL scissor box is built; the stored clip keeps the
     * unshifted values.
     */
    static float offsetX;
    static float offsetY;
    static Matrix matrix;
    static Color2 color;

    /**
     * Reports state.batch.clipMode, the value setClipRect compares a clip width against to detect
     * a full-surface clip.
     */
    public static int getWidth() {
        return state.batch.clipMode;
    }

    /**
     * Frames are built here only when the loaded source reports a nonzero ready count; otherwise
     * the surface comes back without them.
     */
    public static ImageSurface loadImage(String path, int flags) {
        ImageSurface image = new ImageSurface();

        image.frameCount = 1;
        image.frameWidthSetting = 0;
        image.frameHeightSetting = 0;
        image.flagsSetting = flags;
        image.source = Localizer.table.loadImage(path);

        if (image.source.getReadyCount() != 0) {
            image.buildFrames();
        }

        return image;
    }

    public static void setAlpha(float value) {
        state.alpha = value;
        state.batch.setAlpha(value);
    }

    /**
     * The new offset is the matrix applied to (x, y): with m00 2, m01 0 and m02 10, translate(3,
     * 0) gives m02 16. Because nonIdentity is recomputed from all six entries, translating
     * identity away and back clears it again.
     */
    public static void translate(float x, float y) {
        Matrix transform = state.matrix;
        float m02 = transform.m00 * x + transform.m01 * y + transform.m02;
        float m12 = transform.m10 * x + transform.m11 * y + transform.m12;
        transform.m02 = m02;
        transform.m12 = m12;
        transform.nonIdentity = transform.m00 != 1.0F || transform.m10 != 0.0F || transform.m01 != 0.0F || transform.m11 != 1.0F || transform.m02 != 0.0F || transform.m12 != 0.0F;
        transform.dirty = true;
    }

    public static void setColorRgb(float red, float green, float blue) {
        state.red = red;
        state.green = green;
        state.blue = blue;
        state.batch.setColor(red, green, blue);
    }

    public static void setClipRect(float x, float y, float width, float height) {
        state.clipX = x;
        state.clipY = y;
        state.clipWidth = width;
        state.clipHeight = height;
        Canvas2 batch = state.batch;
        int left = (int) (state.clipX + offsetX);
        int top = (int) (state.clipY + offsetY);
        int clipW = (int) width;
        int clipH = (int) height;
        // flush runs before the scissor state changes, so whatever it submits is still drawn under
        // the previous clip.
        batch.flush();
        // a clip covering the whole surface turns scissoring off
        if (left == 0 && top == 0 && clipW == batch.clipMode && clipH == batch.textAlign) {
            GLES11.glDisable(GLES11.GL_SCISSOR_TEST);
        } else {
            GLES11.glEnable(GLES11.GL_SCISSOR_TEST);
            // GL measures scissor y from the bottom edge, so the top is flipped against the height
            // in textAlign: height 480, top 10 and clip height 100 give y 370.
            GLES11.glScissor(left, batch.textAlign - top - clipH, clipW, clipH);
        }
    }

    /**
     * The argument order matches the layout pushMatrix saves and popMatrix restores.
     */
    public static void setTransform(float m00, float m10, float m01, float m11, float m02, float m12) {
        state.matrix.set(m00, m10, m01, m11, m02, m12);
    }

    /**
     * Channels are stored as 0 to 255 values, with blue from bits 16 to 23 and red from the low
     * byte.
     */
    public static void setColorInt(int color) {
        state.blue = (color & 0xFF0000) >> 16;
        state.green = (color & 0xFF00) >> 8;
        state.red = (color & 0xFF);

        // The signed shift is negative for top bytes of 0x80 and above, so 256 is added back:
        // 0xFF000000 gives -1, then 255, then alpha 1.0.
        int low255 = (color & 0xFF000000) >> 24;
        if (low255 < 0) {
            low255 += 256;
        }

        state.alpha = low255 / 255.0f;

        state.batch.setColor(state.red, state.green, state.blue);
        state.batch.setAlpha(state.alpha);
    }

    public static void setColor(Color2 color) {
        state.red = color.red;
        state.green = color.green;
        state.blue = color.blue;
        state.alpha = color.alpha;

        state.batch.setColor(color.red, color.green, color.blue);
        state.batch.setAlpha(color.alpha);
    }

    public static void drawImage(ImageSurface image, float dx, float dy, int sx, int sy, int sw, int sh, float angle, float scaleX, float scaleY) {
        if (image.isReady() != 0) {
            Point frame = image.frames[0];

            // The push and pop pair leaves the caller's matrix as it was.
            pushMatrix();
            translate(dx, dy);
            rotate(angle);
            scale(scaleX, scaleY);
            // In this order the image offset point lands on (dx, dy) and rotation and scaling
            // pivot around it; the region is drawn at 0, 0 because position lives in the matrix.
            translate(-image.offsetX, -image.offsetY);
            state.applyMatrix();
            state.batch.drawTextureRegion(image.texture, 0.0f, 0.0f, frame.x + sx, frame.y + sy, sw, sh);
            popMatrix();
        }
    }

    /**
     * Arguments of the last setViewport call, plus textureId, the result of measureChar(20564)
     * taken after that call's loadFont.
     */
    static String currentName;
    static int viewX;
    static int viewWidth;
    static int textureId;
    static int viewHeight;

    public static void setViewport(String path, int width, int height, int flags) {
        currentName = path;
        viewX = width;
        viewWidth = height;
        viewHeight = flags;
        state.batch.loadFont(path, width, height, flags);
        textureId = state.batch.measureChar(20564);
    }

    /**
     * Reports state.batch.textAlign, which setClipRect treats as the surface height when flipping
     * the scissor box.
     */
    public static int getHeight() {
        return state.batch.textAlign;
    }

    /**
     * Post-multiplies a rotation about the current origin, leaving m02 and m12 alone: with cos 0
     * and sin 1, identity becomes m10 -1 and m01 1.
     */
    public static void rotate(float angle) {
        Matrix transform = state.matrix;
        float cos = (float) Math.cos(Util.degToRad * angle);
        float sin = (float) Math.sin(Util.degToRad * angle);
        float m00 = transform.m00 * cos - transform.m01 * sin;
        float m10 = transform.m10 * cos - transform.m11 * sin;
        float m01 = transform.m01 * cos + transform.m00 * sin;
        float m11 = cos * transform.m11 + sin * transform.m10;
        transform.m00 = m00;
        transform.m10 = m10;
        transform.m01 = m01;
        transform.m11 = m11;
        transform.nonIdentity = transform.m00 != 1.0F || transform.m10 != 0.0F || transform.m01 != 0.0F || transform.m11 != 1.0F || transform.m02 != 0.0F || transform.m12 != 0.0F;
        transform.dirty = true;
    }

    /**
     * Scales the local x column by x and the y column by y about the current origin; scale(2, 3)
     * on identity gives m00 2 and m11 3.
     */
    public static void scale(float x, float y) {
        Matrix transform = state.matrix;
        float m00 = transform.m00 * x;
        float m10 = transform.m10 * x;
        float m01 = transform.m01 * y;
        float m11 = transform.m11 * y;
        transform.m00 = m00;
        transform.m10 = m10;
        transform.m01 = m01;
        transform.m11 = m11;
        transform.nonIdentity = transform.m00 != 1.0F || transform.m10 != 0.0F || transform.m01 != 0.0F || transform.m11 != 1.0F || transform.m02 != 0.0F || transform.m12 != 0.0F;
        transform.dirty = true;
    }

    /**
     * Components are divided by 255, so they run from 0 to 255: 255, 128, 0 becomes 1.0, about
     * 0.502 and 0, with alpha fixed at 1.
     */
    public static void clearColor(float red, float green, float blue) {
        canvas.resetBatch();
        GLES11.glClearColor((float) red / 255, (float) green / 255, (float) blue / 255, 1.0f);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Corners run (x, y), (right, y), (right, bottom), (x, bottom); without a transform they are
     * used as is and no edge offset applies.
     */
    public static void drawQuad(float x, float y, float width, float height) {
        state.applyMatrix();
        Canvas2 batch = canvas;
        float right = x + width;
        float bottom = y + height;
        float x0;
        float y0;
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        if (batch.hasTransform) {
            // corners are pushed outwards by the batch's edge offset
            x0 = batch.scaleX * x + batch.skewX * y + batch.translateX - batch.offset;
            y0 = batch.skewY * x + batch.scaleY * y + batch.translateY - batch.offset;
            x1 = batch.scaleX * right + batch.skewX * y + batch.translateX + batch.offset;
            y1 = right * batch.skewY + batch.scaleY * y + batch.translateY - batch.offset;
            x2 = batch.scaleX * right + batch.skewX * bottom + batch.translateX + batch.offset;
            y2 = bottom * batch.scaleY + right * batch.skewY + batch.translateY + batch.offset;
            x3 = batch.scaleX * x + batch.skewX * bottom + batch.translateX - batch.offset;
            y3 = batch.skewY * x + bottom * batch.scaleY + batch.translateY + batch.offset;
        } else {
            x0 = x;
            y0 = y;
            x1 = right;
            y1 = y;
            x2 = right;
            y2 = bottom;
            x3 = x;
            y3 = bottom;
        }
        // Each vertex spans four floats, so positions go at 0, 4, 8 and 12 past vertexOffset, and
        // one packed colour int per vertex starts at indexOffset.
        batch.reserveQuads(4, 4, null);
        batch.vertices[batch.vertexOffset] = x0;
        batch.vertices[batch.vertexOffset + 1] = y0;
        batch.vertices[batch.vertexOffset + 4] = x1;
        batch.vertices[batch.vertexOffset + 5] = y1;
        batch.vertices[batch.vertexOffset + 8] = x2;
        batch.vertices[batch.vertexOffset + 9] = y2;
        batch.vertices[batch.vertexOffset + 12] = x3;
        batch.vertices[batch.vertexOffset + 13] = y3;
        int packedColor = batch.packedColor;
        batch.colors[batch.indexOffset + 3] = packedColor;
        batch.colors[batch.indexOffset + 2] = packedColor;
        batch.colors[batch.indexOffset + 1] = packedColor;
        batch.colors[batch.indexOffset] = packedColor;
    }

    /**
     * state.blendMode is always updated, but the flush and GL call happen only when the value
     * differs from the batch's mode. Mode 1 is additive; any other value gives GL_ONE,
     * GL_ONE_MINUS_SRC_ALPHA, the usual premultiplied-alpha blend.
     */
    public static void setBlendMode(int value) {
        state.blendMode = value;
        Canvas2 batch = state.batch;
        if (value != batch.blendMode) {
            batch.flush();
            batch.blendMode = value;
            switch (value) {
                case 1:
                    GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                    break;
                default:
                    GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
                    break;
            }
        }
    }

    public static int getTexture(int index) {
        return state.batch.measureChar(index);
    }

    /**
     * Each entry is four floats, red, green, blue, alpha, and colorTop counts floats. The full
     * check works only if the array length is a multiple of 4: 16 floats hold four entries, and
     * the fifth push grows it to 32.
     */
    public static void pushColor() {
        int top = state.colorTop;

        if (top == Util.arrayLength(state.colorStack)) {
            state.colorStack = (float[]) Util.resizeArray(state.colorStack, top * 2, float.class);
        }

        state.colorStack[top + 0] = state.red;
        state.colorStack[top + 1] = state.green;
        state.colorStack[top + 2] = state.blue;
        state.colorStack[top + 3] = state.alpha;

        top += 4;
        state.colorTop = top;
    }

    /**
     * Sets the local x axis from pivot and the y axis from angle, in degrees; m02 and m12 are
     * rebuilt with a zero offset and stay unchanged. Equal arguments match rotate with the negated
     * angle, and differing ones skew the axes.
     */
    public static void rotateAround(float angle, float pivot) {
        Matrix transform = state.matrix;
        float axisXx = (float) Math.cos(Util.degToRad * pivot);
        float axisXy = (float) Math.sin(Util.degToRad * pivot);
        float axisYx = -(float) Math.sin(Util.degToRad * angle);
        float axisYy = (float) Math.cos(Util.degToRad * angle);
        float m00 = transform.m00 * axisXx + transform.m01 * axisXy;
        float m10 = axisXx * transform.m10 + axisXy * transform.m11;
        float m01 = transform.m00 * axisYx + transform.m01 * axisYy;
        float m11 = axisYx * transform.m10 + axisYy * transform.m11;
        float m02 = transform.m00 * 0.0F + transform.m01 * 0.0F + transform.m02;
        float m12 = transform.m10 * 0.0F + transform.m11 * 0.0F + transform.m12;
        transform.m00 = m00;
        transform.m10 = m10;
        transform.m01 = m01;
        transform.m11 = m11;
        transform.m02 = m02;
        transform.m12 = m12;
        transform.nonIdentity = transform.m00 != 1.0F || transform.m10 != 0.0F || transform.m01 != 0.0F || transform.m11 != 1.0F || transform.m02 != 0.0F || transform.m12 != 0.0F;
        transform.dirty = true;
    }

    /**
     * Six floats per entry in set's argument order; matrixTop counts floats, so the doubling check
     * needs a length that is a multiple of 6.
     */
    public static void pushMatrix() {
        int top = state.matrixTop;

        if (top == Util.arrayLength(state.matrixStack)) {
            state.matrixStack = (float[]) Util.resizeArray(state.matrixStack, top * 2, float.class);
        }

        state.matrixStack[top + 0] = state.matrix.m00;
        state.matrixStack[top + 1] = state.matrix.m10;
        state.matrixStack[top + 2] = state.matrix.m01;
        state.matrixStack[top + 3] = state.matrix.m11;
        state.matrixStack[top + 4] = state.matrix.m02;
        state.matrixStack[top + 5] = state.matrix.m12;

        top += 6;
        state.matrixTop = top;
    }

    /**
     * Writes a circle of radius 2 around (x, y) as one vertex per segment, applying the transform
     * by hand and no edge offset.
     */
    public static void drawCircle(float x, float y) {
        int segments = 3276;
        state.applyMatrix();
        Canvas2 batch = canvas;
        float left = x - 2.0F;
        float top = y - 2.0F;
        int estimate;
        // The estimate sums the lengths of both axis vectors scaled by the diameter, or 4 when
        // untransformed.
        if (batch.hasTransform) {
            float axisXx = batch.scaleX * 2.0F;
            float axisXy = batch.skewY * 2.0F;
            float lengthX = (float) Math.sqrt(axisXx * axisXx + axisXy * axisXy);
            float axisYx = batch.skewX * 2.0F;
            float axisYy = batch.scaleY * 2.0F;
            estimate = (int) (lengthX + (float) Math.sqrt(axisYx * axisYx + axisYy * axisYy));
        } else {
            estimate = (int) (Math.abs(2.0F) + Math.abs(2.0F));
        }
        // segment count follows the drawn size: at least 12, a multiple of 4, at most 3276
        if (estimate <= 3276) {
            if (estimate < 12) {
                segments = 12;
            } else {
                segments = estimate & ~3;
            }
        }
        float centerX = left + 2.0F;
        float centerY = top + 2.0F;
        batch.reserveQuads(segments, segments, null);
        // Angles step by 2π over segments, and both offsets advance by one vertex, four floats and
        // one colour, per segment.
        for (int segment = 0; segment < segments; segment++) {
            float theta = segment * 6.2831855F / segments;
            float pointX = (float) (centerX + Math.cos(theta) * 2.0);
            float pointY = (float) (centerY + Math.sin(theta) * 2.0);
            float vertexX;
            if (batch.hasTransform) {
                vertexX = batch.scaleX * pointX + batch.skewX * pointY + batch.translateX;
                pointY = pointX * batch.skewY + pointY * batch.scaleY + batch.translateY;
            } else {
                vertexX = pointX;
            }
            batch.vertices[batch.vertexOffset] = vertexX;
            batch.vertices[batch.vertexOffset + 1] = pointY;
            batch.colors[batch.indexOffset] = batch.packedColor;
            batch.vertexOffset += 4;
            batch.indexOffset++;
        }
    }

    /**
     * Four floats per entry, x, y, width, height; clipTop counts floats.
     */
    public static void pushClip() {
        int top = state.clipTop;

        if (top == Util.arrayLength(state.clipStack)) {
            state.clipStack = (float[]) Util.resizeArray(state.clipStack, top * 2, float.class);
        }

        state.clipStack[top + 0] = state.clipX;
        state.clipStack[top + 1] = state.clipY;
        state.clipStack[top + 2] = state.clipWidth;
        state.clipStack[top + 3] = state.clipHeight;

        top += 4;
        state.clipTop = top;
    }

    /**
     * Needs a matching pushColor; restoring through setColorRgb and setAlpha updates the batch as
     * well as state.
     */
    public static void popColor() {
        int top = state.colorTop - 4;
        setColorRgb(state.colorStack[top + 0], state.colorStack[top + 1], state.colorStack[top + 2]);
        setAlpha(state.colorStack[top + 3]);
        state.colorTop = top;
    }

    /**
     * Needs a matching pushMatrix; the six floats below matrixTop go back through set.
     */
    public static void popMatrix() {
        int top = state.matrixTop - 6;
        state.matrix.set(state.matrixStack[top + 0], state.matrixStack[top + 1], state.matrixStack[top + 2], state.matrixStack[top + 3], state.matrixStack[top + 4], state.matrixStack[top + 5]);
        state.matrixTop = top;
    }

    /**
     * setClipRect flushes and rebuilds the scissor with the current offsetX and offsetY, not those
     * at push time.
     */
    public static void popClip() {
        int top = state.clipTop - 4;
        setClipRect(state.clipStack[top + 0], state.clipStack[top + 1], state.clipStack[top + 2], state.clipStack[top + 3]);
        state.clipTop = top;
    }

    /**
     * Saves state.blendMode as one int per entry; blendTop counts entries and the array doubles
     * when full.
     */
    public static void pushAlpha() {
        int top = state.blendTop;

        if (top == Util.arrayLength((Object) state.blendStack)) {
            state.blendStack = (int[]) Util.resizeArray(state.blendStack, top * 2, int.class);
        }

        state.blendStack[top + 0] = state.blendMode;

        state.blendTop = top + 1;
    }

    /**
     * setBlendMode skips the flush and GL call when the batch already uses the restored mode.
     */
    public static void popAlpha() {
        int top = state.blendTop - 1;
        setBlendMode(state.blendStack[top + 0]);
        state.blendTop = top;
    }

}

package com.jalmeno.zqzr.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

// Texture upload, font cache and vertex batching for 2D drawing.
final class Canvas2 {
    /**
     * Counts vertices and entries in the pending batch. vertexCount never exceeds 3276 and
     * entryCount never exceeds 1638.
     */
    int vertexCount;
    int entryCount;

    int scratch[] = new int[10];
    FloatBuffer vertexBuffer;
    IntBuffer colorBuffer;
    /**
     * 13104 = 3276 vertices * 4 floats, and colors holds one packed int per vertex.
     */
    float vertices[] = new float[13104];   // 4 floats per vertex: x, y, u, v
    int colors[] = new int[3276];
    BatchEntry currentEntry;
    int indexOffset;        // vertex index for current batch position
    int vertexOffset;       // float array offset for current batch position
    int initialized;
    BatchEntry entries[] = new BatchEntry[1638];
    BatchEntry sentinelEntry;

    List fontCache;
    int clipMode;

    int packedColor;        // premultiplied color: alpha in the top byte, red in the low byte
    int rawColor;           // packed ARGB without premultiplication

    int textAlign;

    TextStyle font;

    float translateY;
    float translateX;
    boolean hasTransform;
    float scaleY;
    float skewY;
    float skewX;
    float scaleX;

    int lastRotation;
    int lastSize;

    int blendMode;          // 1 keeps blending enabled for every batch entry
    int fontColor;
    int fontSize;

    int outlineWidth;
    int fontStyle;

    float offset = 0.5f; // half-pixel offset that widens transformed quads

    float red;    // red component (0-255)
    float green;  // green component (0-255)
    float blue;   // blue component (0-255)
    float alpha;  // alpha component (0.0-1.0)

    Canvas2() {
        if ("0".equals("1")) {
            initialized = 0;
        } else {
            initialized = 1;
            for (int i = 0; i < 1638; i++) {
                entries[i] = new BatchEntry();
            }
            sentinelEntry = new BatchEntry();
            sentinelEntry.type = -1;
            vertexBuffer = FloatBuffer.wrap(vertices, 0, 13104);
            colorBuffer = IntBuffer.wrap(colors, 0, 3276);
            fontCache = new ArrayList<>();
        }
    }

    /**
     * Creates a new GL texture for tex and fills it from either its bitmap (pixelFormat == -1) or
     * its pixelBuffer. On return glId is non-zero, pixelBuffer is null and glScope is GameRenderer.contextVersion.
     * A zero id from glGenTextures is treated as fatal.
     */
    static final void uploadTexture(GlTexture tex) {
        GlTexture.deleteAllTextures();

        int[] idBuffer = new int[1];
        GLES11.glGenTextures(1, idBuffer, 0);
        tex.glId = idBuffer[0];
        if (tex.glId == 0) throw new Error("glGenTextures failed");

        GLES11.glBindTexture(0x0de1, tex.glId);
        GLES11.glTexParameteri(0x0de1, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES11.glTexParameteri(0x0de1, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES11.glTexParameteri(0x0de1, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES11.glTexParameteri(0x0de1, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        // Byte alignment lets rows whose byte length is not a multiple of 4 be unpacked without
        // padding.
        GLES11.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);

        // Bitmap path: a side that is smaller than its power-of-two size gets one padding pixel
        // copied from its last row or column. Linear filtering at that edge then samples real
        // pixels instead of empty padding. Example: width 100 in potWidth 128 gives w 101, and
        // column 100 repeats column 99.
        if (tex.pixelFormat == -1) {
            // Bitmap upload; the right and bottom edges are repeated one pixel into the padding
            int w = (tex.width == tex.potWidth) ? tex.width : (tex.width + 1);
            int h = (tex.height == tex.potHeight) ? tex.height : (tex.height + 1);
            Bitmap bm = tex.bitmap;
            Bitmap padded = null;
            if (tex.width != w || tex.height != h) {
                padded = Bitmap.createBitmap(tex.potWidth, tex.potHeight, tex.bitmap.getConfig());
                Canvas padCanvas = new Canvas(padded);
                padCanvas.drawBitmap(tex.bitmap, 0.0f, 0.0f, null);
                if (tex.width != w) {
                    padCanvas.save();
                    padCanvas.clipRect(tex.width, 0, w, tex.height);
                    padCanvas.drawBitmap(tex.bitmap, 1.0f, 0.0f, null);
                    padCanvas.restore();
                    if (tex.height != h) {
                        // Fill bottom edge including the right padding column
                        padCanvas.save();
                        padCanvas.clipRect(0, tex.height, w, h);
                        // This draws from padded rather than tex.bitmap, so the copied right
                        // column is shifted down too and the corner pixel is filled.
                        padCanvas.drawBitmap(padded, 0.0f, 1.0f, null);
                        padCanvas.restore();
                    }
                } else if (tex.height != h) {
                    // Fill bottom edge
                    padCanvas.save();
                    padCanvas.clipRect(0, tex.height, tex.width, h);
                    padCanvas.drawBitmap(tex.bitmap, 0.0f, 1.0f, null);
                    padCanvas.restore();
                }
                bm = padded;
            }
            int internalFormat = GLUtils.getInternalFormat(bm);
            int type = GLUtils.getType(bm);
            int w0 = tex.potWidth;
            int h0 = tex.potHeight;
            // Allocates the full power-of-two storage with no data, then copies the possibly
            // padded bitmap into its top-left corner.
            GLES11.glTexImage2D(0x0de1, 0, internalFormat, w0, h0, 0, internalFormat, type, null);
            GLUtils.texSubImage2D(0x0de1, 0, 0, 0, bm);
            if (padded != null && !padded.isRecycled()) {
                padded.recycle();
            }
            // If blank, keep bitmap and canvas alive for future drawing
            if (!tex.isBlank) {
                if (tex.bitmap != null) {
                    if (!tex.bitmap.isRecycled()) tex.bitmap.recycle();
                    tex.bitmap = null;
                }
                if (tex.canvas != null) tex.canvas = null;
            }
        } else {
            // Raw pixel or compressed format upload
            // Round up to power-of-two sizes unless NPOT textures are supported
            int w;
            int h;
            if (dmeGame.renderer.supportsNpot) {
                w = tex.potWidth;
                h = tex.potHeight;
            } else {
                w = GlTexture.nextPowerOfTwo(tex.potWidth);
                h = GlTexture.nextPowerOfTwo(tex.potHeight);
            }
            // For uncompressed formats, potWidth/potHeight are replaced by the allocated size so
            // the inverse sizes below match the real texture. Compressed formats keep their size
            // and upload only when the format is supported. Otherwise the texture stays without
            // image data.
            switch (tex.pixelFormat) {
                default:
                    break;
                case 3: // RGBA4444
                    GLES11.glTexImage2D(0x0de1, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_SHORT_4_4_4_4, null);
                    GLES11.glTexSubImage2D(0x0de1, 0, 0, 0, tex.potWidth, tex.potHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_SHORT_4_4_4_4, tex.pixelBuffer);
                    tex.hasAlpha = true;
                    tex.potWidth = w;
                    tex.potHeight = h;
                    break;
                case 4: // RGBA8888
                    GLES11.glTexImage2D(0x0de1, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                    GLES11.glTexSubImage2D(0x0de1, 0, 0, 0, tex.potWidth, tex.potHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, tex.pixelBuffer);
                    tex.hasAlpha = true;
                    tex.potWidth = w;
                    tex.potHeight = h;
                    break;
                case 5: // RGB565
                    GLES11.glTexImage2D(0x0de1, 0, GL10.GL_RGB, w, h, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, null);
                    GLES11.glTexSubImage2D(0x0de1, 0, 0, 0, tex.potWidth, tex.potHeight, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, tex.pixelBuffer);
                    tex.hasAlpha = false;
                    tex.potWidth = w;
                    tex.potHeight = h;
                    break;
                case 6: // GL_COMPRESSED_RGB_S3TC_DXT1_EXT
                    if (dmeGame.renderer.supportsS3tc) {
                        GLES11.glCompressedTexImage2D(0x0de1, 0, 0x83f0, tex.potWidth, tex.potHeight, 0, tex.imageSize, tex.pixelBuffer);
                        tex.hasAlpha = false;
                    }
                    break;
                case 7: // GL_COMPRESSED_RGBA_S3TC_DXT5_EXT
                    if (dmeGame.renderer.supportsS3tc) {
                        GLES11.glCompressedTexImage2D(0x0de1, 0, 0x83f3, tex.potWidth, tex.potHeight, 0, tex.imageSize, tex.pixelBuffer);
                        tex.hasAlpha = true;
                    }
                    break;
                case 8: // COMPRESSED_RGB8_ETC1
                    if (dmeGame.renderer.supportsEtc1) {
                        GLES11.glCompressedTexImage2D(0x0de1, 0, 0x8d64, tex.potWidth, tex.potHeight, 0, tex.imageSize, tex.pixelBuffer);
                        tex.hasAlpha = false;
                    }
                    break;
                case 9: // COMPRESSED_RGB_PVRTC_2BPPV1_IMG
                    if (dmeGame.renderer.supportsPvrtc) {
                        GLES11.glCompressedTexImage2D(0x0de1, 0, 0x8c01, tex.potWidth, tex.potHeight, 0, tex.imageSize, tex.pixelBuffer);
                        tex.hasAlpha = false;
                    }
                    break;
                case 10: // RGBA PVRTC 4bpp
                    if (dmeGame.renderer.supportsPvrtc) {
                        GLES11.glCompressedTexImage2D(0x0de1, 0, 0x8c02, tex.potWidth, tex.potHeight, 0, tex.imageSize, tex.pixelBuffer);
                        tex.hasAlpha = true;
                    }
                    break;
            }
            tex.invPotWidth = 1.0f / tex.potWidth;
            tex.invPotHeight = 1.0f / tex.potHeight;
        }
        // The pixel data is no longer needed once GL holds it.
        if (tex.pixelBuffer != null) tex.pixelBuffer = null;
        tex.glScope = GameRenderer.contextVersion;
    }

    /**
     * Makes the texture's bitmap mutable and opens a canvas on it for drawing.
     * Always returns 0.
     */
    static final int beginCanvas(GlTexture tex) {
        // Only bitmap textures (pixelFormat -1) have a drawable surface.
        if (tex.pixelFormat != -1) throw new Error("Can't access compress texture surface!");
        if (tex.canvas != null) tex.canvas = null;

        if (!tex.isBlank) {
            if (tex.bitmap == null) tex.reload();
            if (tex.bitmap == null) throw new Error("Can't read bitmap source!");
            if (!tex.is4444) {
                // The copy makes the bitmap mutable, and isBlank then keeps it alive after the
                // next upload.
                tex.bitmap = tex.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                tex.bitmap = tex.bitmap.copy(Bitmap.Config.ARGB_4444, true);
            }
            tex.setBitmap(tex.bitmap);
            tex.isBlank = true;
        }
        tex.canvas = new Canvas(tex.bitmap);
        tex.compressed = false;
        tex.refCount = 1;
        return 0;
    }

    /**
     * Closes the canvas opened by beginCanvas; when flagged, releases the GL texture
     * so it gets uploaded again.
     * Always returns 0.
     */
    static final int endCanvas(GlTexture tex) {
        if (tex.bitmap != null) {
            if (tex.canvas != null) tex.canvas = null;
            tex.refCount = 0;
            // The GL texture is released only when compressed is set. beginCanvas clears it, so it
            // must be set between the two calls for the texture to be uploaded again.
            if (tex.compressed) tex.releaseGlId();
        }
        return 0;
    }


    /**
     * Set alpha and pre-multiply all color channels.
     * Always returns 0.
     */
    final int setAlpha(float a) {
        alpha = a;
        int a8 = (int)(alpha * 255.0);
        // Alpha must be 0..1 and channels 0..255, otherwise values spill into neighbouring bytes.
        // Example: r 255, g 128, b 0, a 0.5 gives a8 127, packedColor 0x7F00407F and rawColor
        // 0x7FFF8000.
        packedColor = a8 << 24 | (int)(blue * alpha) << 16 | (int)(green * alpha) << 8 | (int)(red * alpha);
        rawColor = a8 << 24 | (int)red << 16 | (int)green << 8 | (int)blue;
        return 0;
    }

    /**
     * Set RGB color components.
     * Always returns 0.
     */
    final int setColor(float r, float g, float b) {
        red = r;
        green = g;
        blue = b;
        // Uses the current alpha, so setColor and setAlpha can be called in either order.
        int a8 = (int)(alpha * 255.0);
        packedColor = a8 << 24 | (int)(alpha * blue) << 16 | (int)(alpha * green) << 8 | (int)(alpha * red);
        rawColor = a8 << 24 | (int)red << 16 | (int)green << 8 | (int)blue;
        return 0;
    }

    /**
     * Measure character width in pixels.
     * Returns 0 if no font is set.
     */
    final int measureChar(int ch) {
        if (font == null) return 0;
        // Measured with the outline paint, whose stroke width is 2, plus one pixel.
        return 1 + (int)font.outlinePaint.measureText(Character.toString((char) ch));
    }

    // ---------------------------------------------------------------
    // drawTexture — render texture with current transform
    // ---------------------------------------------------------------

    /**
     * Draw a texture at (x, y).
     * Applies the current affine transform when set, otherwise uses direct pixel coords.
     * Batches 4 vertices with current packed color.
     * Always returns 0.
     */
    final int drawTexture(
            GlTexture tex, float x, float y)
    {
        // A texture made under an older GL context (contextVersion) is released and reloaded before use, and a zero glId
        // triggers upload.
        if (tex.glScope != GameRenderer.contextVersion) { tex.releaseGlId(); tex.reload(); }
        if (tex.glId == 0) uploadTexture(tex);

        float w = tex.width;
        float h = tex.height;
        // UVs cover only the image inside its power-of-two texture. Example: width 100 in 128
        // gives u 0.78125.
        float u = w * tex.invPotWidth;
        float v = h * tex.invPotHeight;

        float sx = x + w;      // left + width
        float sw = x + w;      // left + width
        float sy = y + h;      // top + height
        float sh = y + h;      // top + height

        float x0, y0, x1, y1, x2, y2, x3, y3;

        // The transform pushes each corner outward by offset, which widens the quad by one pixel
        // in each direction.
        if (hasTransform) {
            // Vertex 0: top-left
            x0 = scaleX * x + skewX * y + translateX - offset;
            y0 = skewY * x + scaleY * y + translateY - offset;
            // Vertex 1: top-right
            x1 = scaleX * sx + skewX * y + translateX + offset;
            y1 = sx * skewY + scaleY * y + translateY - offset;
            // Vertex 2: bottom-right
            x2 = scaleX * sw + skewX * sy + translateX + offset;
            y2 = sy * scaleY + sw * skewY + translateY + offset;
            // Vertex 3: bottom-left
            x3 = scaleX * x + skewX * sh + translateX - offset;
            y3 = skewY * x + sh * scaleY + translateY + offset;
        } else {
            // No transform: raw pixel coords
            x0 = x;
            y0 = y;
            x1 = sx;
            y1 = y;
            x2 = sw;
            y2 = sy;
            x3 = x;
            y3 = sh;
        }

        reserveQuads(4, 4, tex);

        float[] buf = vertices;
        int base = vertexOffset;
        buf[base + 0] = x0;   buf[base + 1] = y0;
        buf[base + 4] = x1;   buf[base + 5] = y1;
        buf[base + 8] = x2;   buf[base + 9] = y2;
        buf[base + 12] = x3;  buf[base + 13] = y3;
        // Texture coordinates at [2], [3], [6], [7], [10], [11], [14], [15]
        buf[base + 2] = 0.0f;  buf[base + 3] = 0.0f;
        buf[base + 6] = u;     buf[base + 7] = 0.0f;
        buf[base + 10] = u;    buf[base + 11] = v;
        buf[base + 14] = 0.0f; buf[base + 15] = v;

        int packed = packedColor;
        colors[indexOffset + 0] = packed;
        colors[indexOffset + 2] = packed;
        colors[indexOffset + 1] = packed;
        colors[indexOffset + 3] = packed;
        return 0;
    }

    // ---------------------------------------------------------------
    // drawTextureRegion — draw sub-region of texture
    // ---------------------------------------------------------------

    /**
     * Draw a sub-region of a texture.
     * Source rect defines which part of the texture to draw, dest position transforms it.
     * Stores vertices directly into batch buffers for maximum speed.
     * Always returns 0.
     */
    final int drawTextureRegion(
            GlTexture tex, float x, float y,
            int srcX, int srcY, int srcW, int srcH) {
        if (tex.glScope != GameRenderer.contextVersion) { tex.releaseGlId(); tex.reload(); }
        if (tex.glId == 0) uploadTexture(tex);

        // Compute pixel dimensions
        float x_tc = srcW;
        float y_tc = srcH;

        // Compute UV coordinates from source rect
        float u0 = srcX * tex.invPotWidth;
        float v0 = (srcX + srcW) * tex.invPotWidth;
        float u1 = srcY * tex.invPotHeight;
        float v1 = (srcY + srcH) * tex.invPotHeight;

        float sx = x + x_tc;     // left + width
        float sw = x + x_tc;     // left + width
        float sy = y + y_tc;     // top + height
        float sh = y + y_tc;     // top + height

        float x0, y0, x1, y1, x2, y2, x3, y3;

        if (hasTransform) {
            // Vertex 0: top-left
            x0 = scaleX * x + skewX * y + translateX - offset;
            y0 = skewY * x + scaleY * y + translateY - offset;
            // Vertex 1: top-right
            x1 = scaleX * sx + skewX * y + translateX + offset;
            y1 = sx * skewY + scaleY * y + translateY - offset;
            // Vertex 2: bottom-right
            x2 = scaleX * sw + skewX * sy + translateX + offset;
            y2 = sy * scaleY + sw * skewY + translateY + offset;
            // Vertex 3: bottom-left
            x3 = scaleX * x + skewX * sh + translateX - offset;
            y3 = skewY * x + sh * scaleY + translateY + offset;
        } else {
            // No transform: raw pixel coords
            x0 = x;
            y0 = y;
            x1 = sx;
            y1 = y;
            x2 = sw;
            y2 = sy;
            x3 = x;
            y3 = sh;
        }

        // Reserve 4 vertices with texture
        reserveQuads(4, 4, tex);

        // Write 4 vertices × 4 floats = 16 floats directly into batch buffer
        float[] buf = vertices;
        int base = vertexOffset;
        buf[base + 0] = x0;   buf[base + 1] = y0;
        buf[base + 4] = x1;   buf[base + 5] = y1;
        buf[base + 8] = x2;   buf[base + 9] = y2;
        buf[base + 12] = x3;  buf[base + 13] = y3;
        // Texture coordinates at [2], [3], [6], [7], [10], [11], [14], [15]
        buf[base + 2] = u0;  buf[base + 3] = u1;
        buf[base + 6] = v0;  buf[base + 7] = u1;
        buf[base + 10] = v0;  buf[base + 11] = v1;
        buf[base + 14] = u0;  buf[base + 15] = v1;

        // Write 4 vertex colors
        int packed = packedColor;
        colors[indexOffset + 0] = packed;
        colors[indexOffset + 2] = packed;
        colors[indexOffset + 1] = packed;
        colors[indexOffset + 3] = packed;
        return 0;
    }

    // ---------------------------------------------------------------
    // loadFont — load and cache font with typeface lookup
    // ---------------------------------------------------------------

    /**
     * Load and cache a font. Tries filesystem, then assets, then system default fallbacks.
     * Reuses an existing cached TextStyle if the same name object and style match.
     * Sets fontStyle, fontSize, fontColor.
     * Always returns 0.
     */
    final int loadFont(
            String fontName, int size, int style, int color)
    {
        // Search cache for matching font
        TextStyle cached = null;
        for (int i = 0; i < fontCache.size(); i++) {
            TextStyle f = (TextStyle) fontCache.get(i);
            // The name is compared by reference, so an equal string in another String object
            // creates a second cache entry. Style is stored in the width field.
            if (fontName == f.fontName && style == f.width) {
                cached = f;
                break;
            }
        }
        if (cached == null) {
            cached = new TextStyle();
            cached.fontName = fontName;
            boolean resolved = false;

            // Try 1: filesystem
            if (new File(fontName).exists()) {
                cached.typeface = Typeface.createFromFile(fontName);
                resolved = true;
            }
            // Try 2: assets
            if (!resolved) {
                try {
                    String asset = "dmeproject/" + fontName;
                    // Opening the asset only probes that it exists, and a missing asset lands in
                    // the catch.
                    dmeGame.activity.getAssets().open(asset).close();
                    cached.typeface = Typeface.createFromAsset(dmeGame.activity.getAssets(), asset);
                    resolved = true;
                } catch (IOException e) { /* not in assets */ }
            }
            // Try 3: system default with style
            if (!resolved) {
                if (style == 1) {
                    // Style 1 selects the bold default typeface, and any other style gives the
                    // normal one.
                    cached.typeface = Typeface.create(Typeface.DEFAULT, 1);
                } else {
                    cached.typeface = Typeface.create(Typeface.DEFAULT, 0);
                }
            }
            // Create fill paint (for text rendering)
            cached.paint = new Paint();
            cached.width = style;
            cached.height = color;
            cached.paint.setTextAlign(Paint.Align.LEFT);
            cached.paint.setStrokeWidth(0f);
            cached.paint.setStyle(Paint.Style.FILL);
            cached.paint.setTypeface(cached.typeface);
            cached.paint.setAntiAlias(true);

            // Create stroke paint (for outlined text)
            cached.outlinePaint = new Paint();
            cached.outlinePaint.setTextAlign(Paint.Align.LEFT);
            cached.outlinePaint.setStrokeWidth(2f);
            cached.outlinePaint.setStyle(Paint.Style.STROKE);
            cached.outlinePaint.setTypeface(cached.typeface);
            cached.outlinePaint.setAntiAlias(true);

            fontCache.add(cached);
        }
        // Apply size to both paints
        cached.paint.setTextSize(size);
        cached.outlinePaint.setTextSize(size);

        // Read font metrics for line height
        cached.metrics = cached.outlinePaint.getFontMetrics();
        // Stores the line height. Example: ascent -20.5 and bottom 5.2 give 26.
        cached.color = (int)Math.ceil(cached.metrics.bottom - cached.metrics.ascent);

        font = cached;
        fontStyle = style;
        fontSize = size;
        fontColor = color;
        return 0;
    }

    /**
     * Reset batch to empty state: currentEntry = sentinelEntry, counters zeroed.
     */
    final void resetBatch() {
        // The sentinel's type -1 differs from every real type, so the next reserveQuads opens
        // entry 0.
        currentEntry = sentinelEntry;
        entryCount = 0;
        vertexCount = 0;
    }

    /**
     * Reserve vertices in the batch, starting a new entry when the primitive type
     * or texture changes. Flushes first when the vertex or entry buffers are full.
     */
    final void reserveQuads(int type, int count, GlTexture tex) {
        // A batch holds at most 3276 vertices, one color each, and 1638 entries. Flushing resets
        // currentEntry to the sentinel, whose type -1 never matches, so a new entry is always
        // started after a flush.
        if (vertexCount + count > 3276) {
            flush();
        }
        if (type != currentEntry.type || tex != currentEntry.texture) {
            if (entryCount == 1638) {
                flush();
            }
            currentEntry = entries[entryCount];
            entryCount++;
            currentEntry.type = type;
            currentEntry.texture = tex;
            currentEntry.vertexCount = 0;
            currentEntry.colorMask = -1;
        }
        // AND of all colors, so the top byte tells whether every vertex is opaque
        currentEntry.colorMask &= packedColor;
        currentEntry.vertexCount += count;
        // Callers must write their vertices only after this call, because it may flush and it sets
        // the write offsets. Example: vertexCount 8 gives vertexOffset 32 floats and indexOffset
        // 8.
        vertexOffset = vertexCount * 4;
        indexOffset = vertexCount;
        vertexCount += count;
    }

    /**
     * Upload the batched vertices and colors and draw every batch entry.
     */
    final void flush() {
        if (vertexCount != 0) {
            // Buffer layout is vertexCount * 16 bytes of x,y,u,v floats followed by vertexCount *
            // 4 bytes of colors. Example: 100 vertices take 2000 bytes, and colors start at byte
            // 1600.
            GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, vertexCount * 20, null, GLES11.GL_DYNAMIC_DRAW);
            GLES11.glBufferSubData(GLES11.GL_ARRAY_BUFFER, 0, vertexCount * 16, vertexBuffer);
            GLES11.glBufferSubData(GLES11.GL_ARRAY_BUFFER, vertexCount * 16, vertexCount * 4, colorBuffer);
            GLES11.glColorPointer(4, GLES11.GL_UNSIGNED_BYTE, 0, vertexCount * 16);
            GLES11.glDisable(GLES11.GL_TEXTURE_2D);
            GLES11.glDisable(GLES11.GL_BLEND);
            GlTexture bound = null;
            int first = 0;
            boolean blending = false;
            // Texture and blend state start disabled and are only changed when an entry needs a
            // different state, which saves redundant GL calls.
            for (int e = 0; e < entryCount; e++) {
                BatchEntry entry = entries[e];
                if (entry.texture != null) {
                    if (entry.texture != bound) {
                        if (bound == null) {
                            GLES11.glEnable(GLES11.GL_TEXTURE_2D);
                        }
                        bound = entry.texture;
                        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, bound.glId);
                    }
                } else if (bound != null) {
                    GLES11.glDisable(GLES11.GL_TEXTURE_2D);
                    bound = null;
                }
                // Blending is turned off only when blendMode is not 1, every vertex of the entry
                // had alpha 255 and the texture, if any, has no alpha.
                if (blendMode != 1 && entry.colorMask >>> 24 == 255 && (entry.texture == null || !entry.texture.hasAlpha)) {
                    if (blending) {
                        GLES11.glDisable(GLES11.GL_BLEND);
                        blending = false;
                    }
                } else if (!blending) {
                    GLES11.glEnable(GLES11.GL_BLEND);
                    blending = true;
                }
                switch (entry.type) {
                    case 1:
                        GLES11.glDrawArrays(GLES11.GL_POINTS, first, entry.vertexCount);
                        break;
                    case 2:
                        GLES11.glDrawArrays(GLES11.GL_LINES, first, entry.vertexCount);
                        break;
                    case 3:
                        GLES11.glDrawArrays(GLES11.GL_TRIANGLES, first, entry.vertexCount);
                        break;
                    case 4:
                        // Quads use the bound index buffer; each of its four sections serves one vertex alignment
                        GLES11.glDrawElements(GLES11.GL_TRIANGLES, entry.vertexCount / 4 * 6, GLES11.GL_UNSIGNED_SHORT, (first / 4 * 6 + (first & 3) * 4914) * 2);
                        break;
                    default:
                        // Polygons of entry.type vertices each, drawn as fans
                        for (int v = 0; v < entry.vertexCount; v += entry.type) {
                            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, first + v, entry.type);
                        }
                        break;
                }
                // Entries sit back to back in the buffer, so first is the running vertex total.
                first += entry.vertexCount;
            }
            resetBatch();
        }
    }
}

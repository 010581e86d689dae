package com.jalmeno.zqzr.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Holder for a font's typeface, paint, outline paint, metrics, colour, name and dimensions.
 */
final class TextStyle {
    Typeface typeface;
    Paint paint;
    Paint outlinePaint;
    Paint.FontMetrics metrics;
    int color;
    String fontName;
    int width;
    int height;
}

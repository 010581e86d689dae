/*
 * Holds a style name, a font file name and four three-int color arrays, all zero by default.
 */
package com.jalmeno.zqzr.ui;

final class ColorStyle {
    String name = "";
    String fontFile = "";
    int[] colorTop = new int[]{0, 0, 0};
    int[] colorMiddle = new int[]{0, 0, 0};
    int[] colorBottom = new int[]{0, 0, 0};
    int[] colorShadow = new int[]{0, 0, 0};
}

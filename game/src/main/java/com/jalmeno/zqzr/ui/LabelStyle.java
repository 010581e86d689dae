/*
 * Holds text, fontSize, color and alignment, initialised to an empty string and zeros.
 */
package com.jalmeno.zqzr.ui;

final class LabelStyle
{
    String text;
    int fontSize;
    int color;
    int alignment;

    LabelStyle()
    {
        this.text = "";
        this.fontSize = 0;
        this.color = 0;
        this.alignment = 0;
    }
}

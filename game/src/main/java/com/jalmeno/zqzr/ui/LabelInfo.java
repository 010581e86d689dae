/*
 * Plain record of a label's size, text, colour, font name and alignment.
 */
package com.jalmeno.zqzr.ui;

class LabelInfo {
    LabelInfo(){
    }

    int width = 0;
    int height = 0;
    String text = "";
    int color = 0;
    String fontName = "";
    int alignment = 0;
}

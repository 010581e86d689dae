/*
 * Holds an x and y position and a text string, defaulting to zero and empty.
 */
package com.jalmeno.zqzr.ui;

final class TextInfo {
    int x = 0;
    int y = 0;
    String text = "";
}

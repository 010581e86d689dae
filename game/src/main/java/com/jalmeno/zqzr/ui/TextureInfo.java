/*
 * Holds an index, a path, and a source width and height, defaulting to zero and empty.
 */
package com.jalmeno.zqzr.ui;

final class TextureInfo {
    int index = 0;
    String path = "";
    int sourceWidth = 0;
    int sourceHeight = 0;
}

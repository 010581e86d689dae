/*
 * SpriteImage that adds an index and two three-element coordinate arrays, all zero, with no
 * behaviour of its own.
 */
package com.jalmeno.zqzr.ui;

class IndexedImage extends SpriteImage {
    int index = 0;
    int[] xs = {0, 0, 0};
    int[] ys = {0, 0, 0};
}

/*
 * Pairs an entries tree with an int position that starts at 0.
 */
package com.jalmeno.zqzr.ui;

final class CursorState {
    AscendingIntKeyTree entries = new AscendingIntKeyTree();
    int position = 0;

    CursorState() {
    }
}

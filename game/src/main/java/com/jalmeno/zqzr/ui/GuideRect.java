/*
 * Data-only rectangle of integer position and size, all starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class GuideRect {
    int x = 0;
    int y = 0;
    int width = 0;
    int height = 0;
}

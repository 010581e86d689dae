/*
 * Holds one frame's position, scale, loop flag, name and duration; every field defaults to zero,
 * false or empty.
 */
package com.jalmeno.zqzr.ui;

final class FrameInfo {
    int frameX = 0;
    int frameY = 0;
    float scale = 0.0f;
    boolean looping = false;
    String frameName = "";
    int duration = 0;
}

/*
 * Data-only point with x, y and z integers, all starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class GuidePoint {
    int x = 0;
    int y = 0;
    int z = 0;
}

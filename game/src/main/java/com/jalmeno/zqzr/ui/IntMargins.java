/*
 * Mutable integer margins for four sides, each starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class IntMargins {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;
}

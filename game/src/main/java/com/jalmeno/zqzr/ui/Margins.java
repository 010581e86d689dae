/*
 * Plain record of four edge margins and a spacing value, all starting at 0.
 */
package com.jalmeno.zqzr.ui;

final class Margins {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;
    int spacing = 0;

    Margins() {
    }
}

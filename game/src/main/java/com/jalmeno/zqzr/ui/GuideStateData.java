/*
 * Data-only record: a per-instance HitStarList, a rectangle, name, text and state.
 */
package com.jalmeno.zqzr.ui;

final class GuideStateData {
    HitStarList data = new HitStarList();
    int x = 0;
    int y = 0;
    int width = 0;
    int height = 0;
    String name = "";
    String text = "";
    int state = 0;
}

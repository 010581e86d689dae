package com.jalmeno.zqzr.ui;

/**
 * Plain fields, plus a Buffer2 created for each instance.
 */
final class GuideStateData {
    Buffer2 data = new Buffer2();
    int x = 0;
    int y = 0;
    int width = 0;
    int height = 0;
    String name = "";
    String text = "";
    int state = 0;
	HitStarList heroIds = new HitStarList();
}

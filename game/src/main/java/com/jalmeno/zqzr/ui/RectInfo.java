/*
 * Holds a left, a top and a width, a name, and id, lv, stoneNum and expend values.
 */
package com.jalmeno.zqzr.ui;

final class RectInfo {
    int left = 0;
    int top = 0;
    int width = 0;
    String name = "";
	int id = 0;
	int lv = 0;
	int stoneNum = 0;
	String expend = "";
}

/*
 * Data-only subclass of LabelInfo adding frame position and item integers.
 */
package com.jalmeno.zqzr.ui;

final class GuideFrame
extends LabelInfo {
    int frameX = 0;
    int frameY = 0;
	String name = "";
	int quality = 0;
	int id = 0;
	int icon = 0;
	int star = 0;
}

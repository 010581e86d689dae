package com.jalmeno.zqzr.ui;

/**
 * Data for one loaded resource; vertices starts as a new HitStarList and texture as null.
 */
final class ResourceEntry
{
    String name;
    String filePath;
    HitStarList texture;
    int width;
    int height;
    HitStarList vertices;
    String text;
    int offsetX;
    int offsetY;
    int advance;
    int lineHeight;

    ResourceEntry() {
        this.name = "";
        this.filePath = "";
        this.texture = null;
        this.width = 0;
        this.height = 0;
        this.vertices = new HitStarList();
        this.text = "";
        this.offsetX = 0;
        this.offsetY = 0;
        this.advance = 0;
        this.lineHeight = 0;
    }
}

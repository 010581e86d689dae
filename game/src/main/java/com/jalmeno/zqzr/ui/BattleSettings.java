/*
 * Plain field holder with defaults only and no methods: duration starts at 1000, strings empty,
 * numbers zero, loop false, easing and listener null.
 */
package com.jalmeno.zqzr.ui;

final class BattleSettings {
    int duration = 1000;
    String name = "";
    String path = "";
    float startX = 0.0f;
    float startY = 0.0f;
    int mode = 0;
    float scaleX = 0.0f;
    float scaleY = 0.0f;
    boolean loop = false;
    float alpha = 0.0f;
    float delay = 0.0f;
    int priority = 0;
    Easing easing = null;
    DisplayObject listener = null;
}

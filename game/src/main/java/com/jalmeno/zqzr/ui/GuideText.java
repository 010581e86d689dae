/*
 * Data-only record of name, text, tag and level.
 */
package com.jalmeno.zqzr.ui;

final class GuideText {
    String name = "";
    String text = "";
    int level = 0;
    String tag = "";
}

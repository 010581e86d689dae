/*
 * Data-only record of hint text, key and level.
 */
package com.jalmeno.zqzr.ui;

final class GuideHint {
    String text = "";
    String key = "";
    int level = 0;
}

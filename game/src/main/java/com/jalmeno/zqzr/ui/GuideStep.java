/*
 * Data-only record of step text, key and level, with no behaviour.
 */
package com.jalmeno.zqzr.ui;

final class GuideStep {
    String text = "";
    String key = "";
    int level = 0;
}

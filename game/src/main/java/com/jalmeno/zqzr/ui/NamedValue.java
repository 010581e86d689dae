/*
 * Pairs an integer count with a text label, starting as zero and an empty string.
 */
package com.jalmeno.zqzr.ui;

// 说明："名称-数值" 键值对
final class NamedValue {

    int count = 0;
    String label = "";


    public NamedValue() {
    }
}

/*
 * Mutable holder of three integers and four strings that start as zero or empty strings.
 */
package com.jalmeno.zqzr.ui;

// 说明：记录数据结构（三个整数与四个字符串）
final class RecordData {

    int kind = 0;
    int level = 0;
    int index = 0;
    String title = "";
    String subtitle = "";
    String iconPath = "";
    String description = "";


    public RecordData() {
    }
}

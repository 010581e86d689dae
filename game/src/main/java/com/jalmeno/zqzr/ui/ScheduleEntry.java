/*
 * Plain record of display and price fields plus its own LexicalComparatorJ, created with each
 * entry; it has no methods.
 */
package com.jalmeno.zqzr.ui;

final class ScheduleEntry {
    LexicalComparatorJ sorter = new LexicalComparatorJ();
    String title = "";
    String subtitle = "";
    int order = 0;
    String iconName = "";
    int quantity = 0;
    int price = 0;
    int limit = 0;
    String desc = "";
    int flags = 0;
    int extra = 0;
}

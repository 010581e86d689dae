/*
 * Plain row of string and int fields with no methods; id defaults to the string "0", the rest to
 * empty or zero.
 */
package com.jalmeno.zqzr.ui;

final class ConfigRow {
    String id = "0";
    String name = "";
    String icon = "";
    int rank = 0;
    int cost = 0;
    String effect = "";
    String target = "";
    String description = "";
    String remark = "";
    int kind = 0;
    int min = 0;
    int max = 0;
}

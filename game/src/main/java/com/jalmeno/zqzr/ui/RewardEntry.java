/*
 * Plain record of a count, an id, a title and a text, all zero or empty.
 */
package com.jalmeno.zqzr.ui;

final class RewardEntry {
    int count = 0;
    int id = 0;
    String title = "";
    String text = "";
}

/*
 * Holds a name, a count and a text, which start as empty strings and zero.
 */
package com.jalmeno.zqzr.ui;

final class PendingLoad {
    String name = "";
    int count = 0;
    String text = "";
}

/*
 * Holds two strings, primary and secondary, which start empty, not null.
 */
package com.jalmeno.zqzr.ui;

final class LabelText {
    String primary;
    String secondary;

    {
        primary = "";
        secondary = "";
    }
}

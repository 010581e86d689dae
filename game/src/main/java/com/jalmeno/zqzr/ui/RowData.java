/*
 * Plain record of a row's index, label text and x and y offsets.
 */
package com.jalmeno.zqzr.ui;

final class RowData {


    int index = 0;
    String label = "";

    float offsetX = 0.0f;
    float offsetY = 0.0f;
    RowData() {
    }
}

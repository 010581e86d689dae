/*
 * Describes one of the shared edit-text views in dmeGame. showElement claims a slot and posts a
 * message to dmeGame.handler, and setText stores pendingText and posts another message. The other
 * setters only store fields. getText2 reads the claimed view directly, so showElement should run
 * before setText and getText2.
 */
package com.jalmeno.zqzr.ui;

import android.os.Message;
import android.widget.AbsoluteLayout;

// UI element handle: bounds, text, font, margins and padding of a shared text view.
final class UiElement {
    int top;
    int height;
    int width;
    int left;

    int textColor;
    AbsoluteLayout.LayoutParams layoutParams;
    String pendingText;
    int insetLeft;
    int flags;
    int backgroundColor;
    int strokeColor;
    int shadowColor;
    String fontPath;
    int fontSize;
    int marginLeft;
    int elementIndex;
    int marginTop;
    int marginRight;
    int marginBottom;
    int fontStyle;
    int insetTop;
    int insetRight;
    int insetBottom;

    UiElement() {
        textColor = 0;
        backgroundColor = 0;
        strokeColor = 0;
        shadowColor = 0;
        pendingText = "";
        fontPath = "";
    }

    // Show element in the first free, hidden view slot
    final int showElement() {
        // A slot is taken only when its view is GONE (visibility 8) and editInUse is 0. If none
        // qualifies, nothing is claimed, elementIndex keeps its old value and 0 is still returned.
        for (int i = 0; i < dmeGame.maxEditCount; i++) {
            if (dmeGame.editTexts[i].getVisibility() != 8) continue;
            if (dmeGame.editInUse[i] != 0) continue;
            Message m = new Message();
            // The message code is the slot plus maxEditCount. For example, with maxEditCount 4,
            // slot 2 sends what = 6.
            m.what = i + dmeGame.maxEditCount;
            dmeGame.editInUse[i] = 1;
            dmeGame.editElements[i] = this;
            elementIndex = i;
            dmeGame.handler.sendMessage(m);
            return 0;
        }
        return 0;
    }

    // Set position + size
    final int setBounds(int x, int y, int w, int h) {
        left = x;
        top = y;
        width = w;
        height = h;
        return 0;
    }

    // Set text
    final int setText(String s) {
        pendingText = s;
        Message m = new Message();
        // The message code is three times maxEditCount plus the slot. For example, with
        // maxEditCount 4 and elementIndex 2 it is 14.
        m.what = dmeGame.maxEditCount * 3 + elementIndex;
        dmeGame.handler.sendMessage(m);
        return 0;
    }

    // Set font
    final int setFont(String path, int size, int style) {
        fontPath = path;
        fontSize = size;
        fontStyle = style;
        return 0;
    }

    // Set margins
    final int setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return 0;
    }

    // Get text
    final String getText2() {
        return dmeGame.editTexts[elementIndex].getText().toString();
    }

    // Set padding
    final int setPadding(int left, int top, int right, int bottom) {
        insetLeft = left;
        insetTop = top;
        insetRight = right;
        insetBottom = bottom;
        return 0;
    }
}

/*
 * Applies queued changes to the edit text views from messages, so each change runs on the thread
 * of the handler's looper. The message code carries both the action and the slot. With N =
 * maxEditCount, codes below N release a slot, N to 2N-1 configure and show a field, 2N to 3N-1
 * move and resize it, and 3N and above replace its text. The slot picks a UiElement from
 * editElements, and that element's elementIndex picks the view in editTexts.
 */
package com.jalmeno.zqzr.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.AbsoluteLayout;

final class TextFieldHandler extends Handler {

    // The message code encodes both the action (by range) and the element index.
    @Override
    public final void handleMessage(Message msg) {
        int idx;
        UiElement elem;
        // Ranges are tested from the top down, so each code lands in exactly one action; with N =
        // 8, code 19 gives 19 - 16 = slot 3, a reposition.
        if (msg.what >= dmeGame.maxEditCount * 3) {
            idx = msg.what - (dmeGame.maxEditCount * 3);
            elem = dmeGame.editElements[idx];
            // The text is replaced by clearing the field and appending pendingText.
            dmeGame.editTexts[elem.elementIndex].setText("");
            dmeGame.editTexts[elem.elementIndex].append(elem.pendingText);
        } else if (msg.what >= dmeGame.maxEditCount * 2) {
            idx = msg.what - (dmeGame.maxEditCount * 2);
            elem = dmeGame.editElements[idx];
            // The cast requires layout params of type AbsoluteLayout.LayoutParams. The params
            // object is stored on the element and updated in place before being set back on the
            // view.
            elem.layoutParams = (AbsoluteLayout.LayoutParams) dmeGame.editTexts[elem.elementIndex].getLayoutParams();
            elem.layoutParams.x = elem.left;
            elem.layoutParams.y = elem.top;
            elem.layoutParams.width = elem.width;
            elem.layoutParams.height = elem.height;
            dmeGame.editTexts[elem.elementIndex].setLayoutParams(elem.layoutParams);
        } else if (msg.what >= dmeGame.maxEditCount) {
            idx = msg.what - dmeGame.maxEditCount;
            elem = dmeGame.editElements[idx];
            dmeGame.editTexts[elem.elementIndex].setText("");
            dmeGame.editTexts[elem.elementIndex].append(elem.pendingText);
            Typeface pt = Typeface.create(Typeface.DEFAULT, 0);
            dmeGame.editTexts[elem.elementIndex].setTypeface(pt);
            // Text color takes red, green and blue from insetLeft, insetTop and insetRight. Unit 0
            // in setTextSize means fontSize is in pixels.
            dmeGame.editTexts[elem.elementIndex].setTextColor(Color.rgb(elem.insetLeft, elem.insetTop, elem.insetRight));
            dmeGame.editTexts[elem.elementIndex].setTextSize(0, elem.fontSize);
            dmeGame.editTexts[elem.elementIndex].setPadding(5, 0, 5, 0);
            elem.layoutParams = (AbsoluteLayout.LayoutParams) dmeGame.editTexts[elem.elementIndex].getLayoutParams();
            elem.layoutParams.x = elem.left;
            elem.layoutParams.y = elem.top;
            elem.layoutParams.width = elem.width;
            elem.layoutParams.height = elem.height;
            // A marginBottom of 0 gives a transparent background; otherwise marginLeft, marginTop
            // and marginRight supply the red, green and blue.
            if (elem.marginBottom == 0) {
                dmeGame.editTexts[elem.elementIndex].setBackgroundColor(0);
            } else {
                dmeGame.editTexts[elem.elementIndex].setBackgroundColor(Color.rgb(elem.marginLeft, elem.marginTop, elem.marginRight));
            }
            // strokeColor acts as the maximum text length, and 0 falls back to 1024 characters.
            if (elem.strokeColor != 0) {
                dmeGame.editTexts[elem.elementIndex].setFilters(new InputFilter[]{new InputFilter.LengthFilter(elem.strokeColor)});
            } else {
                dmeGame.editTexts[elem.elementIndex].setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
            }
            // Numeric input (textColor 1) takes precedence over password input (flags 1). Input
            // type 2 is the number class, 129 is text with the password variation, and 1 is plain
            // text.
            if (elem.textColor == 1) {
                dmeGame.editTexts[elem.elementIndex].setInputType(2);
                dmeGame.editTexts[elem.elementIndex].setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else if (elem.flags == 1) {
                dmeGame.editTexts[elem.elementIndex].setInputType(129);
                dmeGame.editTexts[elem.elementIndex].setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                dmeGame.editTexts[elem.elementIndex].setInputType(1);
                dmeGame.editTexts[elem.elementIndex].setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Password fields keep their current line settings. Other fields become single-line
            // and vertically centred when backgroundColor is 0, or multi-line and top-aligned
            // otherwise.
            if (elem.flags != 1) {
                if (elem.backgroundColor == 0) {
                    dmeGame.editTexts[elem.elementIndex].setMaxLines(1);
                    dmeGame.editTexts[elem.elementIndex].setSingleLine(true);
                    dmeGame.editTexts[elem.elementIndex].setGravity(16);
                } else {
                    dmeGame.editTexts[elem.elementIndex].setMaxLines(0);
                    dmeGame.editTexts[elem.elementIndex].setSingleLine(false);
                    dmeGame.editTexts[elem.elementIndex].setGravity(48);
                }
            }
            dmeGame.editTexts[elem.elementIndex].setLayoutParams(elem.layoutParams);
            // The field is made visible only after all settings and the layout have been applied.
            dmeGame.editTexts[elem.elementIndex].setVisibility(0);
        } else {
            // Release clears the editElements entry at the element's elementIndex, frees that
            // editInUse slot and hides the view (8 is GONE). It then sets elementIndex to -1, so
            // the element no longer refers to a view.
            elem = dmeGame.editElements[msg.what];
            dmeGame.editElements[elem.elementIndex] = null;
            dmeGame.editInUse[elem.elementIndex] = 0;
            dmeGame.editTexts[elem.elementIndex].setVisibility(8);
            elem.elementIndex = -1;
        }
    }
}

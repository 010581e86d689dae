/*
 * Mirrors an edit view's focus into its element's shadowColor, setting 1 while focused and 0
 * otherwise, and finds the element from the view id minus editIdBase.
 */
package com.jalmeno.zqzr.ui;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
    FocusChangeListener(dmeGame dme) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewIndex = v.getId() - dmeGame.editIdBase;
        if (hasFocus) {
            dmeGame.editElements[viewIndex].shadowColor = 1;
        } else {
            dmeGame.editElements[viewIndex].shadowColor = 0;
        }
    }
}

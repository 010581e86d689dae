/*
 * On any touch, makes the touched view focusable and gives it focus, then hides the soft keyboard
 * for the window of dmeGame.glView. Returning false lets the view still handle the touch itself.
 */
package com.jalmeno.zqzr.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class TouchHideKeyboardListener implements View.OnTouchListener {
    TouchHideKeyboardListener(dmeGame dme) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        ((InputMethodManager) dmeGame.activity.getSystemService("input_method")).hideSoftInputFromWindow(dmeGame.glView.getWindowToken(), 0);
        return false;
    }
}

package com.jalmeno.zqzr.ui;

import android.view.KeyEvent;
import android.view.View;

final class KeyListener implements View.OnKeyListener {
    KeyListener(dmeGame dme) {
    }

    // Up/down d-pad keys take the focus off the text field.
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != 0 || (keyCode != 19 && keyCode != 20)) {
            return false;
        }
        dmeGame.editTexts[v.getId() - dmeGame.editIdBase].clearFocus();
        return true;
    }
}

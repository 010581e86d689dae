/*
 * Dialog subclass with a protected no-argument constructor and no added behavior.
 */
package unnamed;

import android.app.Dialog;

/**
 * 空对话框
 */
public final class EmptyDialog extends Dialog {

    protected EmptyDialog() {
        super(null);
    }
}

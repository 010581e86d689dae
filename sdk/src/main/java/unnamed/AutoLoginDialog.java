/*
 * A plain Dialog subclass built with a given theme; it adds no behaviour of its own.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * 自动登录对话框
 */
public final class AutoLoginDialog extends Dialog {
    public AutoLoginDialog(Context context, int theme) {
        super(context, theme);
    }
}

/*
 * Dialog type for the exit confirmation, themed by the style id passed in.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * 退出确认对话框
 */
public final class ExitDialog extends Dialog {

    public ExitDialog(Context context, int i) {
        super(context, i);
    }
}

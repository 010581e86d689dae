/*
 * Dialog type for the registration screen, themed by the passed style id.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * 注册界面
 */
public final class RegisterDialog extends Dialog {

    public RegisterDialog(Context context, int i) {
        super(context, i);
    }
}

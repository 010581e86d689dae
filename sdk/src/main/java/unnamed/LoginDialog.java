/*
 * Dialog type for the account login screen, themed by the passed style id.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * 登录界面dialog
 */
public final class LoginDialog extends Dialog {
    public LoginDialog(Context context, int i) {
        super(context, i);
    }
}

/*
 * Dialog button handler for the fallback login screen shown when the auto-login response fails
 * JSON parsing; a click dismisses the dialog passed in.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 点击取消按钮监听事件
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final LoginResultHandler owner;

    DismissClickListener(LoginResultHandler loginResultHandler) {
        this.owner = loginResultHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}

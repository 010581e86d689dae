/*
 * The register builder's positive listener when opened from the login screen; a click closes the
 * login dialog, then the dialog passed in, such as the register dialog.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 确定注册对话框监听事件
 */
final class RegisterDismissListener implements DialogInterface.OnClickListener {
    private final LoginDialog dialog;
    final LoginDialogBuilder owner;

    RegisterDismissListener(LoginDialogBuilder loginDialogBuilder, LoginDialog loginDialog) {
        this.owner = loginDialogBuilder;
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        dialogInterface.dismiss();
    }
}

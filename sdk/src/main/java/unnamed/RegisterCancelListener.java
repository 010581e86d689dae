/*
 * The register builder's negative listener when opened from the login screen; a click closes the
 * login dialog it was built with, then the dialog passed in.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 点击取消注册对话框监听事件
 */
final class RegisterCancelListener implements DialogInterface.OnClickListener {
    final LoginDialogBuilder  owner;
    private final LoginDialog dialog;

    RegisterCancelListener(LoginDialogBuilder loginDialogBuilder, LoginDialog loginDialog) {
        this.owner = loginDialogBuilder;
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        dialogInterface.dismiss();
    }
}

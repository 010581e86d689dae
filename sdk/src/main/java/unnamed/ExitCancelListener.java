/*
 * Cancel button handler for the exit confirmation dialog; it only closes that dialog, so the exit
 * callback is not run and FxService keeps running.
 */
package unnamed;

import android.view.View;

/**
 * 取消点击对话框监听事件
 */
final class ExitCancelListener implements View.OnClickListener {
    final ExitDialogBuilder owner;
    private final ExitDialog dialog;

    ExitCancelListener(ExitDialogBuilder exitDialogBuilder, ExitDialog exitDialog) {
        this.owner = exitDialogBuilder;
        this.dialog = exitDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Confirm button handler for the exit dialog. It tells the game to exit through the builder's
 * ExitGame callback, then stops FxService, and only then closes the dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tz.sdk.service.FxService;

/**
 * 确认退出点击对话框监听事件
 */
final class ExitConfirmListener implements View.OnClickListener {
    final ExitDialogBuilder owner;
    private final ExitDialog dialog;

    ExitConfirmListener(ExitDialogBuilder exitDialogBuilder, ExitDialog exitDialog) {
        this.owner = exitDialogBuilder;
        this.dialog = exitDialog;
    }

    @Override
    public final void onClick(View view) {
        owner.exitGame.exitGame();
        owner.context.stopService(new Intent(owner.context, FxService.class));
        dialog.dismiss();
    }
}

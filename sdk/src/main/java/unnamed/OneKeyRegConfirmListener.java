/*
 * Runs when the one-key register password dialog is confirmed.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 一键注册密码框确认后点击事件监听
 */
final class OneKeyRegConfirmListener implements DialogInterface.OnClickListener {
    private final RegisterDialog dialog;
    final OneKeyRegClickListener owner;

    OneKeyRegConfirmListener(OneKeyRegClickListener oneKeyRegClickListener, RegisterDialog registerDialog) {
        this.owner = oneKeyRegClickListener;
        this.dialog = registerDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int infoType) {
        dialogInterface.dismiss();
        dialog.dismiss();//关闭本注册页面
        // Both dialogs are closed first, then the register dialog goes to the builder's positive
        // listener; from the login screen, that listener also dismisses the login dialog.
        owner.owner.positiveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}

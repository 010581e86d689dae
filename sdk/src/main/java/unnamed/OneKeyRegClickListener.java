/*
 * Handles the one-key register button. If the agreement box is checked it opens the password
 * dialog from RegisterPswDialogBuilder; otherwise it shows a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * 一键注册按钮点击事件
 */
final class OneKeyRegClickListener implements View.OnClickListener {
    final RegisterDialogBuilder owner;
    private final RegisterDialog dialog;

    OneKeyRegClickListener(RegisterDialogBuilder registerDialogBuilder, RegisterDialog registerDialog) {
        this.owner = registerDialogBuilder;
        this.dialog = registerDialog;
    }

    @Override
    public final void onClick(View view) {
        // 点击确定后，根据checkBox是否选中判断，判断是否弹出密码框
        boolean isChecked = owner.agreeCheck.isChecked();
        if (isChecked) {
            RegisterPswDialogBuilder regPswBuilder = new RegisterPswDialogBuilder(owner.context);
            // The confirm listener keeps this listener and the register dialog, so after the
            // password dialog is confirmed it can close the register dialog and call the builder's
            // positive listener.
            DialogInterface.OnClickListener oneKeyListener = new OneKeyRegConfirmListener(this, dialog);
            regPswBuilder.setListeners(oneKeyListener, owner.loginListener);
            regPswBuilder.buildDialog().show();
        } else {
            Toast.makeText(owner.context, "请选中用户账号协议", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Opens the register dialog from the login dialog's register button. Each of the two register
 * callbacks keeps the login builder and login dialog, so either path can close the login dialog.
 * The login listener is passed on to the register builder.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.tz.sdk.listener.LoginListener;

/**
 * 注册点击事件监听请求
 */
final class RegisterClickListener implements View.OnClickListener {
    final LoginDialogBuilder owner;
    private final LoginDialog dialog;

    RegisterClickListener(LoginDialogBuilder loginDialogBuilder, LoginDialog loginDialog) {
        this.owner = loginDialogBuilder;
        this.dialog = loginDialog;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.owner.context;
        LoginDialog dialog = this.dialog;
        LoginListener listener = this.owner.loginListener;
        RegisterDialogBuilder regBuilder = new RegisterDialogBuilder(context);
        DialogInterface.OnClickListener positiveListener = new RegisterDismissListener(owner, dialog);
        // Both setters store the same login listener, so the second call overwrites it with the
        // same value.
        regBuilder.setPositiveButton("一键注册", positiveListener, listener);
        DialogInterface.OnClickListener negListener = new RegisterCancelListener(owner, dialog);
        regBuilder.setNegativeButton("注册", negListener, listener);
        regBuilder.create().show();
    }
}

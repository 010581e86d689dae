/*
 * Opens the password recovery activity from the login dialog and passes its title in the name
 * extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tz.sdk.view.RetrievePwdActivity;

/**
 * 忘记密码事件监听
 */
final class ForgetPwdClickListener implements View.OnClickListener {
    final LoginDialogBuilder owner;

    ForgetPwdClickListener(LoginDialogBuilder loginDialogBuilder) {
        this.owner = loginDialogBuilder;
    }

    @Override
    public final void onClick(View view) {
        // 找回密码
        Intent intent = new Intent(owner.context, RetrievePwdActivity.class);
        // NEW_TASK lets startActivity work when the stored context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", "找回密码");
        owner.context.startActivity(intent);
    }
}

/*
 * Validates the password typed in the builder's field and sends the password-only registration
 * request, handing the reply and the password to PswRegisterResultListener.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class SubmitPasswordListener implements View.OnClickListener
{
    SubmitPasswordListener(final RegisterPswDialogBuilder ownerDialogBuilder, final StyledDialog dialog)
    {
        owner = ownerDialogBuilder;

        mDialog = dialog;
    }

    @Override
    public final void onClick(final View v)
    {
        String password = owner.passwordInput.getText().toString().trim();

        // Accepts 6 to 16 letters or digits; for example, "abc12" is rejected with the format
        // toast.
        if ((Pattern.matches("[a-zA-Z0-9]{5,15}[a-zA-Z0-9]",
                password))
                && (password.length() <= 16))
        {
            final Map<String, Comparable> map = new HashMap<String, Comparable>();

            map.put("protocol", 10009);
            map.put("password", password);
            map.put("isshowLoading", "true");
            map.put("msg", "正在获取账户...");

            // The password is passed along because the reply supplies only the account, and both
            // are stored on success.
            new RequestTask(owner.context, map, new PswRegisterResultListener(owner, mDialog, password)).execute();
        }
        else
        {
            Toast.makeText(owner.context, "密码格式不对", 0).show();
        }

    }

    final RegisterPswDialogBuilder owner;

    private final StyledDialog mDialog;
}

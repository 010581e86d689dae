/*
 * Validates the account registration form and, when it passes, sends a registration request whose
 * reply goes to RegisterResultListener. Checks run in order (agreement box, non-empty fields,
 * account format, password format), and the first failure shows its toast.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class RegisterClickListener2 implements View.OnClickListener
{
	RegisterClickListener2(
			final RegisterDialogBuilder ownerDialogBuilder,
			final RegisterDialog dialog)
	{
		owner = ownerDialogBuilder;

		mDialog = dialog;
	}

	public final void onClick(final View v)
	{
		if (owner.agreeCheck.isChecked())
		{
			// The trimmed values are stored on the builder because RegisterResultListener saves
			// them later, after a successful reply.
			owner.account = owner.accountEdit.getText().toString().trim();
			owner.password = owner.passwordEdit.getText().toString().trim();

			if (!TextUtils.isEmpty(owner.account)
					&& !TextUtils.isEmpty(owner.password))
			{
				if ((AccountValidator.isValidAccount(owner.account))
						&& (!owner.account.startsWith("acme"))
						&& (owner.account.length() <= 16))
				{
					// The regex admits 6 to 16 letters or digits, so "abc12" fails and "abc123"
					// passes.
					if ((Pattern.matches("[a-zA-Z0-9]{5,15}[a-zA-Z0-9]",
									owner.password))
							&& (owner.password.length() <= 16))
					{
						final Map<String, Comparable> map = new HashMap();

						map.put("protocol", 10002);
						map.put("loginname", owner.account);
						map.put("password", owner.password);
						map.put("isshowLoading", "true");
						map.put("msg", "正在注册账户...");

						final RequestTask requestTask = new RequestTask(owner.context, map,
								new RegisterResultListener(RegisterClickListener2.this, mDialog));
						requestTask.execute();
					}
					else
					{
						// Duration 0 equals Toast.LENGTH_SHORT.
						Toast.makeText(owner.context, "密码格式不对", 0).show();
					}
				}
				else
				Toast.makeText(owner.context, "账号格式不对", 0).show();
			}
			else
			Toast.makeText(owner.context, "账号密码不能为空", 0).show();
		}
		else
		{
			Toast.makeText(owner.context, "请选中用户账号协议", 0).show();
		}
	}

	private final RegisterDialog mDialog;
	final RegisterDialogBuilder owner;
}

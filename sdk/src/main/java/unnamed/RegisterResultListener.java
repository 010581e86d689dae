/*
 * Handles the server reply to the account registration request sent by RegisterClickListener2. On
 * result 1, it parses datas into a UserBean, calls the builder's negativeListener with the dialog
 * and shows a toast. It then stores the user together with the account and password captured on
 * the builder at click time, notifies the login listener and opens BindPhoneFirstActivity. Result
 * 0 toasts the server msg, null or empty replies and other results are ignored, and invalid JSON
 * toasts an error.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;
import com.tz.sdk.view.BindPhoneFirstActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResultListener implements NetResultListener
{
	RegisterResultListener(
			final RegisterClickListener2 ownerRegisterClickListener,
			final RegisterDialog dialog)
	{
		registerListener = ownerRegisterClickListener;
		mDialog = dialog;
	}

	/*
	 * 参数response 消息接口
	 * 
	 * @see NetResultListener#getResult(String)
	 */
	public final void getResult(final String response)
	{
		if ((response != null) && (!TextUtils.isEmpty(response)))
			try
			{
				final JSONObject jsonObject = new JSONObject(response);
				// A missing or non-numeric result reads as 0 here, so it lands in the branch that
				// toasts msg.
				final int result = jsonObject.optInt("result");
				final String datas = jsonObject.optString("datas");
				final String msg = jsonObject.optString("msg");
				if (1 == result)
				{
					final UserBean userbean = RegisterDialogBuilder
							.parseAccount(datas);
					// -2 is DialogInterface.BUTTON_NEGATIVE. The builder reached through
					// registerListener.owner must have negativeListener and loginListener set.
					registerListener.owner.negativeListener
							.onClick(mDialog, -2);

					Toast.makeText(registerListener.owner.context, "注册成功",
							Toast.LENGTH_SHORT).show();

					AppConfig.saveUser(userbean);

					DataStore.saveRecord(registerListener.owner.context, registerListener.owner.account,
							registerListener.owner.password);
					DataStore.saveData(registerListener.owner.context, registerListener.owner.account + ","
							+ registerListener.owner.password);
					DataStore.writeFileData(registerListener.owner.context, registerListener.owner.account,
							registerListener.owner.password);

					registerListener.owner.loginListener.onLoginSucess(userbean);

					final Intent intent = new Intent(registerListener.owner.context, BindPhoneFirstActivity.class);
					registerListener.owner.context.startActivity(intent);
				}
				else if (result == 0)
					Toast.makeText(registerListener.owner.context, msg, Toast.LENGTH_SHORT)
							.show();
			}
			catch (final JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(registerListener.owner.context,
						"json数据异常", Toast.LENGTH_SHORT).show();
			}
	}

	final RegisterClickListener2 registerListener;
	private final RegisterDialog mDialog;
}

/*
 * Handles the server reply to the password-only registration request sent by
 * SubmitPasswordListener. On result 1, the reply is parsed into a UserBean and reported to the
 * builder's dialog listener, then stored and passed to the login listener. It then opens
 * BindPhoneFirstActivity and dismisses the dialog. Result 0 only shows the server's msg, other
 * result values and null or empty replies do nothing, and malformed JSON shows an error toast.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;
import com.tz.sdk.view.BindPhoneFirstActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class PswRegisterResultListener implements NetResultListener
{
    private final StyledDialog mDialog;
    /**
     * The password the user typed. The reply supplies the login name, so this is the value stored
     * alongside it.
     */
    private final String password;

    PswRegisterResultListener(final RegisterPswDialogBuilder ownerRegisterClickListener, final StyledDialog dialog, String password)
    {
        owner = ownerRegisterClickListener;
        mDialog = dialog;
        this.password = password;
    }


    /*
     * 方法描述 : 进行监听
     *
     * @see com.tz.sdk.listener.NetResultListener#getResult(java.lang.String)
     *
     * NetResultListener
     */
    @Override
    public final void getResult(final String response)
    {
        if ((response != null) && (!TextUtils.isEmpty(response)))
        {
            try
            {

                final JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when result is missing or not a number, so such a reply takes the
                // result-0 branch and toasts msg, which is then empty.
                int result = jsonObject.optInt("result");
                String datas = jsonObject.optString("datas");
                String msg = jsonObject.optString("msg");
                if (1 == result)
                {
                    UserBean userbean = RegisterPswDialogBuilder.parseAccount(datas);
                    // Requires setListeners to have been called on the builder; -2 is
                    // DialogInterface.BUTTON_NEGATIVE.
                    owner.listener.onClick(mDialog, -2);

                    Toast.makeText(owner.context, "注册成功",
                            Toast.LENGTH_SHORT).show();

                    AppConfig.saveUser(userbean);

                    DataStore.saveRecord(owner.context, userbean.getLoginName(), password);
                    DataStore.saveData(owner.context, userbean.getLoginName() + "," + password);
                    DataStore.writeFileData(owner.context, userbean.getLoginName(), password);

                    owner.loginListener.onLoginSucess(userbean);

                    final Intent intent = new Intent(owner.context, BindPhoneFirstActivity.class);
                    intent.putExtra("isPortriat", OrientationUtil.isPortrait(owner.context));
                    owner.context.startActivity(intent);

                    mDialog.dismiss();
                }
                else if (result == 0)
                {
                    Toast.makeText(owner.context, msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(owner.context,
                        "json数据异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    final RegisterPswDialogBuilder owner;
}

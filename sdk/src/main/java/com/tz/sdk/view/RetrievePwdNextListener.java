/*
 * Validates the account and phone on the recovery screen, then starts the resend countdown and
 * requests an SMS code through protocol 10007. It stores the trimmed field text in the activity's
 * phone and account fields, which later listeners also read.
 */
package com.tz.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountValidator;
import unnamed.Logger;
import unnamed.OrientationUtil;
import unnamed.RequestTask;

final class RetrievePwdNextListener implements android.view.View.OnClickListener {

	RetrievePwdNextListener(RetrievePwdActivity activityin) {
		this.activity = activityin;
	}

	@Override
	public final void onClick(View view) {
		activity.phone = activity.phoneEdit.getText().toString().trim();
		activity.account = activity.accountEdit.getText().toString().trim();
		// The account must be non-empty and pass AccountValidator; otherwise only the
		// account-error toast is shown and the phone is never checked.
		if (!TextUtils.isEmpty(activity.account)
				&& AccountValidator.isValidAccount(activity.account)) {
			if (TextUtils.isEmpty(activity.phone)) {
				Toast.makeText(activity.context, "手机号码不能为空", 0).show();
				return;
			}
			if (!OrientationUtil.isValidPhone(activity.phone)) 
			{
				Toast.makeText(activity.context, "手机号码格式错误", 0).show();
				return;
			}
			// The button is disabled and the first countdown tick is scheduled before the request
			// is sent, so the countdown runs whether or not the request succeeds.
			// RetrievePwdHandler re-enables the button at zero.
			activity.getCodeButton.setEnabled(false);
			activity.handler.sendEmptyMessageDelayed(1, 1000L);
			Logger.logInfo((new StringBuilder(String.valueOf(activity.account))).append("==").toString());
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("protocol", 10007);
			map.put("pnumber",activity.phone);
			map.put("loginname", activity.account);
			map.put("isshowLoading","true");
			map.put("msg","正在获取验证码...");
			// The reply goes to RetrievePwdCodeResultListener, which reaches the context through
			// this listener.
			new RequestTask(activity.context,map,new RetrievePwdCodeResultListener(RetrievePwdNextListener.this)).execute();	
			return;
		} else {	
			Toast.makeText(activity.context, "账号不正确", 0).show();
			return;
		}
	}

    final RetrievePwdActivity activity;
}

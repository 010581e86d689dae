/*
 * Validates the recovery form and, if every check passes, submits the account, phone, code and new
 * password through protocol 10008. The checks run in a fixed order and stop at the first failure
 * with one toast: empty account or password, empty phone, phone format, account format, password
 * format, then empty code. The trimmed values are stored on the activity so the result listener
 * can save them.
 */
package com.tz.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.AccountValidator;
import unnamed.Logger;
import unnamed.OrientationUtil;
import unnamed.RequestTask;

final class RetrievePwdSubmitListener implements View.OnClickListener {

	RetrievePwdSubmitListener(RetrievePwdActivity activityin) {
		this.activity = activityin;
	}

	@Override
	public final void onClick(View view) {
		activity.account = activity.accountEdit.getText().toString().trim();
		activity.password = activity.passwordEdit.getText().toString().trim();
		activity.phone = activity.phoneEdit.getText().toString().trim();
		activity.code = activity.codeEdit.getText().toString().trim();

		if (TextUtils.isEmpty(activity.account) || TextUtils.isEmpty(activity.password)) {
			Toast.makeText(activity.context, "账号密码不能为空", 0).show();
		} else if (TextUtils.isEmpty(activity.phone)) {
			Toast.makeText(activity.context, "手机号码不能为空", 0).show();
		} else if (!OrientationUtil.isValidPhone(activity.phone)) {
			Toast.makeText(activity.context, "手机号码格式不对", 0).show();
		} else if (!AccountValidator.isValidAccount(activity.account)) {
			Toast.makeText(activity.context, "账号格式不对", 0).show();
		} else if (!Pattern.matches("[a-zA-Z0-9]{5,15}[a-zA-Z0-9]",
				activity.password)) {
			// Reached when the password is not 6 to 16 letters or digits: the pattern needs 5 to
			// 15 such characters plus one more, so abc12 fails and abc123 passes.
			Toast.makeText(activity.context, "密码格式不对", 0).show();
		} else if (TextUtils.isEmpty(activity.code)) {
			Toast.makeText(activity.context, "验证码不能为空", 0).show();
		} else {
			new HashMap<String, Object>();
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("protocol", 10008);
			map.put("pnumber", activity.phone);
			map.put("random", activity.code);
			map.put("loginname", activity.account);
			Logger.logInfo((new StringBuilder(String
					.valueOf(activity.account)))
					.append("==").toString());
			map.put("newpassword", activity.password);
			map.put("isshowLoading","true");
			map.put("msg","提交数据中...");
			// RetrievePwdSubmitResultListener reads the account and password back from the
			// activity through this listener.
			new RequestTask(activity.context,map,new RetrievePwdSubmitResultListener(RetrievePwdSubmitListener.this)).execute();
		}
	}

	final RetrievePwdActivity activity;
}

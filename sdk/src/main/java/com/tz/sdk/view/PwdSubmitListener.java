/*
 * Validates the account and both passwords typed into ReceivePwdActivity, stores them on that
 * activity, and sends a password-change request whose reply PwdChangeResultListener handles.
 * Checks run in a fixed order (empty account, empty password, account format, password format),
 * and each one stops at its first failure with a toast.
 */
package com.tz.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.RequestTask;
import unnamed.Logger;
import unnamed.AccountValidator;

/**
 * 提交按钮事件
 */
final class PwdSubmitListener implements View.OnClickListener {

	final ReceivePwdActivity activity;

	PwdSubmitListener(ReceivePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The trimmed values are saved on the activity before validation so the result listener
		// can later read account and newPwd.
		activity.account = activity.accountInput.getText().toString().trim();
		activity.oldPwd = activity.oldPwdInput.getText().toString().trim();
		activity.newPwd = activity.newPwdInput.getText().toString().trim();
		if (TextUtils.isEmpty(activity.account)) {
			Toast.makeText(activity.context, "账号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(activity.oldPwd) || TextUtils.isEmpty(activity.newPwd)) {
			Toast.makeText(activity.context, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!AccountValidator.isValidAccount(activity.account)) {
			Toast.makeText(activity.context, "账号格式不对", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each password must be 6 to 16 letters or digits: 5 to 15 from the first group plus one
		// more, so "abc12" fails and "abc123" passes.
		if (!Pattern.matches("[a-zA-Z0-9]{5,15}[a-zA-Z0-9]", activity.oldPwd)
				|| !Pattern.matches("[a-zA-Z0-9]{5,15}[a-zA-Z0-9]", activity.newPwd)) {
			Toast.makeText(activity.context, "密码格式不对", Toast.LENGTH_SHORT).show();
			return;
		}
		new HashMap();
		Map params = new HashMap();
		params.put("protocol", 10004);
		params.put("password", activity.oldPwd);
		params.put("newpassword", activity.newPwd);
		params.put("loginname", activity.account);
		Logger.logInfo(activity.account + "==");
		params.put("isshowLoading", "true");
		params.put("msg", "提交数据中...");
		new RequestTask(activity.context, params, new PwdChangeResultListener(this)).execute();
	}
}

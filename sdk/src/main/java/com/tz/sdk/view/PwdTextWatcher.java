/*
 * Enables the submit button on ReceivePwdActivity once the trimmed new password reaches six
 * characters, refreshing the activity's newPwd on each edit.
 */
package com.tz.sdk.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import unnamed.ResourceIds;

/**
 * 输入监听
 * 
 */
final class PwdTextWatcher implements TextWatcher {

	final ReceivePwdActivity activity;

	PwdTextWatcher(ReceivePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.newPwd = activity.newPwdInput.getText().toString().trim();
		// Six matches the minimum length the submit check accepts; shorter input leaves the button
		// as it was rather than disabling it.
		if (!TextUtils.isEmpty(activity.newPwd) && activity.newPwd.length() >= 6) {
			activity.submitButton.setBackgroundResource(ResourceIds.drawableId(activity.context, "tz_btn_bule_selector"));
			activity.submitButton.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {

	}
}

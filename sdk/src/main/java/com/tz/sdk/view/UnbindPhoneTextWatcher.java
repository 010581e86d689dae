/*
 * Watches the verification-code field of the unbind screen and turns the confirm button on once
 * the field holds non-blank text.
 */
package com.tz.sdk.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import unnamed.ResourceIds;

/**
 * 验证码输入监听: enables the confirm button once a code is typed.
 */
final class UnbindPhoneTextWatcher implements TextWatcher {

	final UNBindPhoneActivity activity;

	UnbindPhoneTextWatcher(UNBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// This reads the field's own trimmed text rather than s, and it never disables the button
		// again if the field is later cleared.
		if (!TextUtils.isEmpty(activity.validateEdit.getText().toString().trim())) {
			activity.confirmButton.setBackgroundResource(ResourceIds.drawableId(activity.context, "tz_btn_bule_selector"));
			activity.confirmButton.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}

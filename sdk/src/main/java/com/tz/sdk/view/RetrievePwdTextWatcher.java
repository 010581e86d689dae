/*
 * Enables and restyles the confirm button on the recovery screen once the password field holds a
 * valid password, rechecking on every text change.
 */
package com.tz.sdk.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.regex.Pattern;

import unnamed.ResourceIds;

final class RetrievePwdTextWatcher implements TextWatcher{

	RetrievePwdTextWatcher(RetrievePwdActivity activityin) {
		super();
		this.activity = activityin;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Stores the trimmed password on the activity at each change, so later reads see the
		// latest text.
		activity.password = activity.passwordEdit.getText().toString().trim();

		if (!(TextUtils.isEmpty(activity.password) || activity.password == null)) {
			// The pattern already requires 6 to 16 letters or digits. This watcher only enables
			// the button; it does not disable it if the text later becomes invalid.
			if (activity.password.length() >= 6) {
				if (Pattern.matches("[a-zA-Z0-9]{5,15}[a-zA-Z0-9]",
						activity.password)) {
					activity.confirmButton.setBackgroundResource(ResourceIds.drawableId(
							activity.context, "tz_btn_bule_selector"));
					activity.confirmButton.setEnabled(true);
				}
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

    final RetrievePwdActivity activity;
}

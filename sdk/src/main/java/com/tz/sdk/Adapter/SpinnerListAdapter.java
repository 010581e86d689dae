/*
 * Draws each stored account as a padded dark-gray TextView, reusing convertView when it is already
 * a TextView.
 */
package com.tz.sdk.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the stored account names under the login dialog's account field.
 */
public final class SpinnerListAdapter extends AbstractSpinerAdapter {

	public SpinnerListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(20, 16, 20, 16);
		view.setTextColor(0xff333333);
		// String.valueOf turns a null item into the text "null" and does not throw.
		view.setText(String.valueOf(items.get(position)));
		return view;
	}
}

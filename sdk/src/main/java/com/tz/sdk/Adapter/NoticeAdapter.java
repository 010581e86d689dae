/*
 * Shows notices from StringTriple items in the shared tz_item_list row: the second value is the
 * title and the third is the content, and the first value is not used here.
 */
package com.tz.sdk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import unnamed.ResourceIds;
import unnamed.StringTriple;

/**
 * Lists the notices (StringTriple: url, name, content).
 */
public final class NoticeAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public NoticeAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		// items must be non-null, since its size is read directly.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// No icon is set, so the row's image view keeps whatever the layout defines.
		View view = LayoutInflater.from(context).inflate(ResourceIds.layoutId(context, "tz_item_list"), null);
		// Each item must be a StringTriple, or the cast throws.
		StringTriple notice = (StringTriple) items.get(position);
		((TextView) view.findViewById(ResourceIds.resId(context, "tz_tv_name_item"))).setText(notice.getSecond());
		((TextView) view.findViewById(ResourceIds.resId(context, "tz_tv_content_item"))).setText(notice.getThird());
		return view;
	}
}

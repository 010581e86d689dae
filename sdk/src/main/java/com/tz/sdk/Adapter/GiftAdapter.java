/*
 * Shows GiftBean rows in the shared tz_item_list layout, filling in the name and detail text and
 * loading the icon from the bean's image url.
 */
package com.tz.sdk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import unnamed.GiftBean;
import unnamed.ImageLoader;
import unnamed.ResourceIds;

/**
 * Lists the gifts (GiftBean): image, name and detail.
 */
public final class GiftAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public GiftAdapter(Context context, List items) {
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
		// Layout and view ids are looked up by name at runtime through ResourceIds, and a new row
		// is inflated on each call.
		View view = LayoutInflater.from(context).inflate(ResourceIds.layoutId(context, "tz_item_list"), null);
		// Each item must be a GiftBean, or the cast throws ClassCastException.
		GiftBean bean = (GiftBean) items.get(position);
		((TextView) view.findViewById(ResourceIds.resId(context, "tz_tv_name_item"))).setText(bean.getName());
		((TextView) view.findViewById(ResourceIds.resId(context, "tz_tv_content_item"))).setText(bean.getDetail());
		// The icon loads from getImUrl, and the drawable tz_img_icon_down is passed in alongside
		// it.
		ImageLoader.display2(context, (ImageView) view.findViewById(ResourceIds.resId(context, "tz_iv_icon_item")),
				bean.getImUrl(), ResourceIds.drawableId(context, "tz_img_icon_down"));
		return view;
	}
}

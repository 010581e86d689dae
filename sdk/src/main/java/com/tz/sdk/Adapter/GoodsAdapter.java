/*
 * Shows GameBean rows in the shared tz_item_list layout and makes each row's download button
 * visible. A click on that button hands that row's game to DownloadFileService inside an Intent.
 */
package com.tz.sdk.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.sdk.down.DownloadFileService;

import java.util.List;

import unnamed.GameBean;
import unnamed.ImageLoader;
import unnamed.ResourceIds;

/**
 * Lists the boutique games (GameBean); each row's button downloads the game through DownloadFileService.
 */
public final class GoodsAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public GoodsAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the list can be shown before data arrives; getItem still
		// needs a real list.
		return items == null ? 0 : items.size();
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
		View view = LayoutInflater.from(context).inflate(ResourceIds.layoutId(context, "tz_item_list"), null);
		// Declared final so the click listener below captures this row's bean.
		final GameBean bean = (GameBean) items.get(position);
		((TextView) view.findViewById(ResourceIds.resId(context, "tz_tv_name_item"))).setText(bean.getGameName());
		((TextView) view.findViewById(ResourceIds.resId(context, "tz_tv_content_item"))).setText(bean.getGameType() + "  " + bean.getGameSize());
		ImageLoader.display2(context, (ImageView) view.findViewById(ResourceIds.resId(context, "tz_iv_icon_item")),
				bean.getGameImg(), ResourceIds.drawableId(context, "tz_img_icon_down"));
		View down = view.findViewById(ResourceIds.resId(context, "tz_btn_down_item"));
		// The gift and notice lists leave this button of the shared layout alone; only this
		// adapter shows it.
		down.setVisibility(View.VISIBLE);
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DownloadFileService.class);
				// putExtra with an object needs GameBean to be Serializable or Parcelable; the
				// bean travels under the key "bean".
				intent.putExtra("bean", bean);
				// Starting a service lets the download run while the user stays on the list.
				context.startService(intent);
			}
		});
		return view;
	}
}

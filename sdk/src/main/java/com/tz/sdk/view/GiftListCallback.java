/*
 * Turns a paged JSON reply of gifts into GiftBean objects and updates the owning GiftActivity's
 * gift list, footer and loading view. The footer tag records paging state: 1 when a full page
 * arrived and another may be requested, 3 when the last page arrived. Page 1 replaces the list and
 * later pages append before the activity refreshes. An empty reply just hides the footer; a
 * zero-result or unparseable reply also shows a toast.
 */
package com.tz.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tz.sdk.listener.NetResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.GiftBean;
import unnamed.ResourceIds;

/**
 * 礼包列表数据回调
 */
final class GiftListCallback implements NetResultListener {
	final GiftActivity activity;
	/**
	 * Parameters of the request being answered; whenever items arrive they must hold a pageIndex
	 * that parses as an int.
	 */
	private final Map params;

	GiftListCallback(GiftActivity activity, Map map) {
		this.activity = activity;
		params = map;
	}

	@Override
	public final void getResult(String msg) {
		activity.loadingView.setVisibility(View.GONE);
		if (msg == null || TextUtils.isEmpty(msg)) {
			activity.footerView.setTag(1);
			activity.footerView.setVisibility(View.GONE);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(msg);
			int result = jsonObject.optInt("result");
			String datas = jsonObject.optString("datas");
			if (result != 0) {
				List<GiftBean> data = new ArrayList<GiftBean>();
				// A missing datas field gives an empty string, which JSONArray rejects, so that
				// reply ends in the catch below.
				JSONArray jsonArray = new JSONArray(datas);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					GiftBean giftBean = new GiftBean();
					giftBean.setName(json.optString("name"));
					giftBean.setImUrl(json.optString("image"));
					giftBean.setDetail(json.optString("content"));
					giftBean.setId(json.optInt("id"));
					data.add(giftBean);
				}
				// Only an exactly full page implies more remain: with a page size of 10, ten items
				// tag 1 and seven tag 3.
				if (data.size() == AppConfig.pageSize) {
					activity.footerView.setTag(1);
					activity.footerText.setText(ResourceIds.stringId(activity, "tz_string_load_more"));
					activity.loadMoreIcon.setVisibility(View.VISIBLE);
					activity.footerView.setVisibility(View.VISIBLE);
				} else {
					activity.footerView.setTag(3);
					activity.footerView.setVisibility(View.VISIBLE);
					activity.footerText.setText(ResourceIds.stringId(activity, "tz_string_load_full"));
					activity.loadMoreIcon.setVisibility(View.GONE);
				}
				activity.loadingView.setVisibility(View.GONE);
				if (data.size() > 0) {
					String pagei = params.get("pageIndex").toString();
					int page = Integer.parseInt(pagei);
					if (page == 1) {
						activity.giftList.clear();
					}
					activity.giftList.addAll(data);
					GiftActivity.refreshList(activity);
				}
				activity.footerView.setVisibility(View.VISIBLE);
				// Reached when the first page comes back empty, since nothing was added to the
				// list.
				if (activity.giftList != null && activity.giftList.size() == 0) {
					activity.footerView.setVisibility(View.GONE);
					Toast.makeText(activity, "暂时无礼包信息", Toast.LENGTH_LONG).show();
				}
			} else {
				activity.footerView.setVisibility(View.GONE);
				Toast.makeText(activity, "暂时无礼包信息", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.footerView.setVisibility(View.GONE);
			Toast.makeText(activity, "json数据异常", Toast.LENGTH_LONG).show();
		}
	}
}

/*
 * Handles one page reply of the boutique list. It parses datas into GameBean items and appends
 * them to the activity's list, replacing the list on page 1. It also sets the footer tag that
 * BoutiqueScrollListener reads: 1 means another page may load, 2 means a load is running, and 3
 * means the list is complete.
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
import unnamed.GameBean;
import unnamed.ResourceIds;

/**
 * 精品列表数据回调 (protocol 10014): datas[{name, type, size, url, img}].
 */
final class BoutiqueListListener implements NetResultListener {
	final BoutiqueActivity activity;
	private final Map params;

	BoutiqueListListener(BoutiqueActivity activity, Map map) {
		this.activity = activity;
		params = map;
	}

	@Override
	public final void getResult(String msg) {
		activity.loadingView.setVisibility(View.GONE);
		// An empty or failed reply resets the tag to 1, so a later scroll can try again.
		if (msg == null || TextUtils.isEmpty(msg)) {
			activity.footerView.setTag(1);
			activity.footerView.setVisibility(View.GONE);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(msg);
			// result 0 means there is no data: the footer is hidden and the list is left as it
			// was.
			if (jsonObject.optInt("result") == 0) {
				activity.footerView.setVisibility(View.GONE);
				Toast.makeText(activity, "暂时无精品信息", Toast.LENGTH_LONG).show();
				return;
			}
			List<GameBean> data = new ArrayList<GameBean>();
			// datas is read as a string and parsed again; a missing key gives an empty string,
			// which throws JSONException.
			JSONArray jsonArray = new JSONArray(jsonObject.optString("datas"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				GameBean bean = new GameBean();
				bean.setGameName(json.optString("name"));
				bean.setGameType(json.optString("type"));
				bean.setGameSize(json.optString("size"));
				bean.setGameSoftUrl(json.optString("url"));
				bean.setGameImg(json.optString("img"));
				data.add(bean);
			}
			// Only a full page implies more may follow; for example, with a pageSize of 10, 10
			// items set tag 1, while 7 items set tag 3 and the load-full text.
			boolean more = data.size() == AppConfig.pageSize;
			activity.footerView.setTag(more ? 1 : 3);
			activity.footerText.setText(ResourceIds.stringId(activity, more ? "tz_string_load_more" : "tz_string_load_full"));
			activity.footerProgress.setVisibility(more ? View.VISIBLE : View.GONE);
			// params holds the request's pageIndex; page 1 is a fresh load, so the old items are
			// cleared first.
			if (Integer.parseInt(params.get("pageIndex").toString()) == 1) {
				activity.items.clear();
			}
			activity.items.addAll(data);
			BoutiqueActivity.refreshList(activity);
			// The footer shows only once the list has items.
			activity.footerView.setVisibility(activity.items.size() == 0 ? View.GONE : View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.footerView.setVisibility(View.GONE);
			Toast.makeText(activity, "json数据异常", Toast.LENGTH_LONG).show();
		}
	}
}

/*
 * Parses a paged JSON reply of notices into StringTriple entries (url first, name second, content
 * third) and updates NoticeActivity's notice list, footer and loading view. A footer tag of 1
 * marks that another page may be requested and 3 that the list is complete; NoticeScrollListener
 * reads this tag to decide whether to load more. Page 1 clears the list and later pages append,
 * after which the activity redraws. Empty, zero-result or malformed replies hide the footer.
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
import unnamed.ResourceIds;
import unnamed.StringTriple;

/**
 * 公告数据回调
 */
final class NoticeResultListener implements NetResultListener {
	final NoticeActivity activity;
	private final Map params;

	NoticeResultListener(NoticeActivity activity, Map map) {
		this.activity = activity;
		params = map;
	}

	@Override
	public final void getResult(String msg) {
		activity.loadingView.setVisibility(View.GONE);
		// An empty reply resets the tag to 1, replacing the in-progress value 2 set by the scroll
		// listener so that value does not block a later scroll.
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
				List<StringTriple> data = new ArrayList<StringTriple>();
				JSONArray jsonArray = new JSONArray(datas);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each array element must be an object; any other value fails this cast with a
					// ClassCastException, which the JSONException handler does not catch.
					JSONObject json = (JSONObject) jsonArray.get(i);
					StringTriple stringTriple = new StringTriple();
					stringTriple.setSecond(json.optString("name"));
					stringTriple.setFirst(json.optString("url"));
					stringTriple.setThird(json.optString("content"));
					data.add(stringTriple);
				}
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
					// The requested page number, not the list size, decides whether old notices
					// are dropped.
					String pagei = params.get("pageIndex").toString();
					int page = Integer.parseInt(pagei);
					if (page == 1) {
						activity.noticeList.clear();
					}
					activity.noticeList.addAll(data);
					NoticeActivity.refreshList(activity);
				}
				activity.footerView.setVisibility(View.VISIBLE);
				if (activity.noticeList != null && activity.noticeList.size() == 0) {
					activity.footerView.setVisibility(View.GONE);
					Toast.makeText(activity, "暂时无公告信息", Toast.LENGTH_LONG).show();
				}
			} else {
				activity.footerView.setVisibility(View.GONE);
				Toast.makeText(activity, "暂时无公告信息", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.footerView.setVisibility(View.GONE);
			Toast.makeText(activity, "json数据异常", Toast.LENGTH_LONG).show();
		}
	}
}

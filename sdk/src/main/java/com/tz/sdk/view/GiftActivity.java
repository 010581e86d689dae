/*
 * Shows gifts under the title 礼包 as a list filled one page at a time. onCreate builds the list
 * with a footer holding a check-more area, a progress bar and loading text. It attaches a
 * GiftAdapter over giftList, sets the scroll listener and loads page 1. GiftBackClick,
 * GiftScrollListener and GiftListCallback each hold this activity, so they can use its views,
 * giftList, loadPage and refreshList.
 */
package com.tz.sdk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ImageLoader;
import unnamed.RequestTask;
import unnamed.ResourceIds;

/**
 * 
 *         礼包列表
 */
public class GiftActivity extends BaseActivity {
	View loadingView;
	ListView listView;
	com.tz.sdk.Adapter.GiftAdapter adapter;
	LinearLayout checkMoreLayout;
	ProgressBar loadMoreIcon;
	TextView footerText;
	View footerView;
	private View rootView;
	List giftList = new ArrayList();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(this,"tz_layout_listview"), null);
		setContentView(rootView);
		View topView=rootView.findViewById(ResourceIds.resId(this,"tz_ll_black"));
		topView.setOnClickListener(new GiftBackClick(GiftActivity.this));
		TextView textString=(TextView)rootView.findViewById(ResourceIds.resId(this,"tz_tv_title"));
		textString.setText("礼包");
		listView = (ListView)rootView.findViewById(ResourceIds.resId(this,"tz_lv"));
		listView.setAdapter(new com.tz.sdk.Adapter.GoodsAdapter(GiftActivity.this, null));
		loadingView = rootView.findViewById(ResourceIds.resId(this,"tz_include_loading"));
		footerView = getLayoutInflater().inflate(ResourceIds.layoutId(this,"tz_layout_listview_footer"),null);
		checkMoreLayout = (LinearLayout) footerView.findViewById(ResourceIds.resId(this,"tz_ll_checkmore"));
		footerText = (TextView) footerView.findViewById(ResourceIds.resId(this,"tz_tv_loading"));
		loadMoreIcon = (ProgressBar) footerView.findViewById(ResourceIds.resId(this,"tz_pb_listview"));
		listView.addFooterView(footerView);
		adapter = new com.tz.sdk.Adapter.GiftAdapter(GiftActivity.this,giftList);
		listView.setAdapter(adapter);
		listView.setEnabled(true);
        // Images keep loading during slow scrolls and pause on flings; scroll events then reach
        // GiftScrollListener.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getBitmapUtils(this), false, true, new GiftScrollListener(GiftActivity.this)));
		loadPage(1);
	}

	/**
	 * Requests one page of gifts with protocol 10015 and AppConfig.pageSize. The callback gets the
	 * same map, so it can see the page index that was asked for. An exception here is swallowed
	 * and no request is made.
	 */
	final void loadPage(int pageIndex){
		try {
			Map parasMap = new HashMap();
			parasMap.put("protocol",10015);
			parasMap.put("pageIndex", pageIndex);
			parasMap.put("pageSize", AppConfig.pageSize);
			new RequestTask(context, parasMap,new GiftListCallback(GiftActivity.this, parasMap)).execute();
		} catch (Exception e) {
		}
	}

	//有数据时显示列表并刷新
	static void refreshList(GiftActivity activity) {
		// Nothing changes when giftList is null or empty; the list only becomes visible once at
		// least one gift is present.
		if (activity.giftList != null && activity.giftList.size() > 0) {
			activity.listView.setVisibility(View.VISIBLE);
			activity.adapter.notifyDataSetChanged();
		}
	}
}

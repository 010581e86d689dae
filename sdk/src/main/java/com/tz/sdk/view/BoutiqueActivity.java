/*
 * Shows a paged list of boutique items under the title 精品. onCreate inflates the shared list
 * layout and adds a footer with a check-more area, progress bar and loading text. It attaches a
 * GoodsAdapter over items, installs a scroll listener and requests page 1. Page requests go out
 * through RequestTask with BoutiqueListListener. That listener and BoutiqueScrollListener both
 * hold this activity, so they can reach its views, items, loadPage and the static refreshList.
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

public class BoutiqueActivity extends BaseActivity{
	View loadingView;
	ListView listView;
	com.tz.sdk.Adapter.GoodsAdapter adapter;
	LinearLayout checkMoreLayout;
	ProgressBar footerProgress;
	TextView footerText;
	View footerView;
	private View rootView;
	/**
	 * Passed to the adapter; refreshList checks this list before asking the adapter to redraw.
	 */
	List items = new ArrayList();
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(ResourceIds.layoutId(this,"tz_layout_listview"), null);
		setContentView(rootView);
		View backView=rootView.findViewById(ResourceIds.resId(this,"tz_ll_black"));
		backView.setOnClickListener(new BoutiqueBackClick(BoutiqueActivity.this));
		TextView topview=(TextView) rootView.findViewById(ResourceIds.resId(this,"tz_tv_title"));
		topview.setText("精品");
		listView =(ListView) rootView.findViewById(ResourceIds.resId(this,"tz_lv"));
		listView.setAdapter(new com.tz.sdk.Adapter.GoodsAdapter(BoutiqueActivity.this, null));
		loadingView = rootView.findViewById(ResourceIds.resId(this,"tz_include_loading"));
		footerView =  getLayoutInflater().inflate(ResourceIds.layoutId(this,"tz_layout_listview_footer"), null);
		checkMoreLayout = (LinearLayout) footerView.findViewById(ResourceIds.resId(this,"tz_ll_checkmore"));
		footerText = (TextView) footerView.findViewById(ResourceIds.resId(this,"tz_tv_loading"));
		footerProgress = (ProgressBar) footerView.findViewById(ResourceIds.resId(this,"tz_pb_listview"));
		listView.addFooterView(footerView);
		adapter = new com.tz.sdk.Adapter.GoodsAdapter(BoutiqueActivity.this, items);
		listView.setAdapter(adapter);
		listView.setEnabled(true);
        //图片懒加载 在onScrollStateChanged 中
        //把ListView的滚动事件 放进Stop(停止请求)和Start()
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getBitmapUtils(this), false, true, new BoutiqueScrollListener(BoutiqueActivity.this)));
		loadPage(1);
	}
	/**
	 * Sends the item request for one page with protocol 10014 and the page size from AppConfig;
	 * onCreate starts at page 1. The listener receives the same map, so the requested page index
	 * travels with the reply. Any exception while building or starting the request is swallowed,
	 * and the list stays as it was.
	 */
	final void loadPage(int pageIndex){
		try {
			Map parasMap = new HashMap();
			parasMap.put("protocol",10014);
			parasMap.put("pageIndex", pageIndex);
			parasMap.put("pageSize", AppConfig.pageSize);
			new RequestTask(context, parasMap,new BoutiqueListListener(BoutiqueActivity.this, parasMap)).execute();
		} catch (Exception e) {
		}
	}

	//有数据时显示列表并刷新
	static void refreshList(BoutiqueActivity activity) {
		// A null or empty items list does nothing, so the list view keeps whatever visibility it
		// had and the adapter is not notified.
		if (activity.items != null && activity.items.size() > 0) {
			activity.listView.setVisibility(View.VISIBLE);
			activity.adapter.notifyDataSetChanged();
		}
	}

}

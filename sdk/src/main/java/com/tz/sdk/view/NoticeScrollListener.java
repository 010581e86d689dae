/*
 * Loads the next notice page when a scroll state change finds the footer as the last visible row.
 */
package com.tz.sdk.view;

import android.widget.AbsListView;

import unnamed.AppConfig;

final class NoticeScrollListener implements AbsListView.OnScrollListener{

	final NoticeActivity activity;
	
	NoticeScrollListener(NoticeActivity activity){
		
		this.activity=activity;
	}
	
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (activity.noticeList.size() == 0) {
			return;
		}
		
		boolean loadMore=false;
		try {
			loadMore=view.getPositionForView(activity.footerView)==view.getLastVisiblePosition();
		} catch (Exception e) {
		}
		  int tagValue=Integer.valueOf(activity.footerView.getTag().toString());
			if (loadMore&& tagValue==1) {
				// Tag 2 blocks repeat requests until NoticeResultListener sets the tag to 1 or 3.
				activity.footerView.setTag(2);
				// With a page size of 10 and 20 notices held, this requests page 20/10+1 = 3.
				int pageIndex=activity.noticeList.size()/AppConfig.pageSize+1;
				activity.loadPage(pageIndex);
			}
		
	}
	
	 
}

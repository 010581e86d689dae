/*
 * Uses the same paging rule as the boutique list, applied to GiftActivity's giftList. When a
 * scroll ends with the footer last visible and its tag at 1, it sets tag 2 and loads the next
 * page.
 */
package com.tz.sdk.view;

import android.widget.AbsListView;

import unnamed.AppConfig;

/**
 * Loads the next page when the list is scrolled to its footer.
 */
final class GiftScrollListener implements AbsListView.OnScrollListener {

	final GiftActivity activity;

	GiftScrollListener(GiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.giftList.size() == 0) {
			return;
		}
		boolean loadMore = view.getPositionForView(activity.footerView) == view.getLastVisiblePosition();
		int tagValue = Integer.valueOf(activity.footerView.getTag().toString());
		if (loadMore && tagValue == 1) {
			activity.footerView.setTag(2);
			// Integer division finds the next page; for example, with a pageSize of 10 and 25
			// gifts, 25/10+1 gives page 3.
			activity.loadPage(activity.giftList.size() / AppConfig.pageSize + 1);
		}
	}
}

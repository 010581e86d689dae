/*
 * Base adapter for drop-down lists. Subclasses draw the rows, while this class keeps the items and
 * the selected index and uses a row's position as its id.
 */
package com.tz.sdk.Adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the drop-down lists: holds the items and the selected index.
 */
public abstract class AbstractSpinerAdapter extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int position);
	}

	protected Context context;
	protected List items = new ArrayList();
	protected int selectedIndex;

	public AbstractSpinerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list reference itself and redraws; selectedIndex is only stored here for
	 * subclasses to read.
	 */
	public void refreshData(List list, int selectedIndex) {
		items = list;
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

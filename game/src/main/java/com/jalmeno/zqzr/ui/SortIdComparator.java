/*
 * Orders PlayerProperty values by descending "sortid" by returning the second's value minus the
 * first's.
 */
package com.jalmeno.zqzr.ui;

final class SortIdComparator extends WkSorter {
	@Override
	public final int compare(PlayerProperty obj, PlayerProperty obj1) {
		PlayerProperty py1 = obj;
		PlayerProperty py2 = obj1;
		return py2.getInt("sortid") - py1.getInt("sortid");
	}
}

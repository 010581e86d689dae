/*
 * Sorts equipment by descending sortKey: second key minus first.
 */
package com.jalmeno.zqzr.ui;

final class EquipOrderComparator extends WlSorter
{

	EquipOrderComparator()
	{
	}

	@Override
	public final int compare(EquipmentInstance first, EquipmentInstance second)
	{
		return second.sortKey - first.sortKey;
	}
}

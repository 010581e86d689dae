package com.jalmeno.zqzr.ui;

final class EquipOrderComparator extends ListSorter
{

	EquipOrderComparator()
	{
	}

	@Override
	public final int compare(EquipItem first, EquipItem second)
	{
		return second.order - first.order;
	}
}

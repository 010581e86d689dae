package com.jalmeno.zqzr.ui;

final class ItemCount {
	IntSubtractOrderList item = new IntSubtractOrderList();
	int count = 0;
	int id = 0;
}

package com.jalmeno.zqzr.ui;

final class  CountedSlotHolder
{
	// fields
	CountedSlot value = null;
}

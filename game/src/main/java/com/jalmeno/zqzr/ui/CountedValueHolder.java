package com.jalmeno.zqzr.ui;

final class  CountedValueHolder
{
	// fields
	CountedValue value = null;
}

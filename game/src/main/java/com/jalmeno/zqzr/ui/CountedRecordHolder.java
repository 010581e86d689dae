package com.jalmeno.zqzr.ui;

final class  CountedRecordHolder
{
	// fields
	CountedRecord value = null;
}

package com.jalmeno.zqzr.ui;

final class SlotState
{
	SceneSwitcher hero;
	LexicalComparator dialogs;
	LexicalComparator pages;
	int slotCount;

	SlotState()
	{
		this.hero = null;
		this.dialogs = new LexicalComparator();
		this.pages = new LexicalComparator();
		this.slotCount = 0;
	}
}

package com.jalmeno.zqzr.ui;

final class SlotState
{
	SceneSwitcher hero;
	LexicalComparator equipSlots;
	LexicalComparator heroSlots;
	int slotCount;

	SlotState()
	{
		this.hero = null;
		this.equipSlots = new LexicalComparator();
		this.heroSlots = new LexicalComparator();
		this.slotCount = 0;
	}
}

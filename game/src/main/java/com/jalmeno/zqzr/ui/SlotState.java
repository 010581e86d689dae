/*
 * Plain holder of a SceneSwitcher, two new LexicalComparatorAb objects and slotCount starting at
 * zero.
 */
package com.jalmeno.zqzr.ui;

final class SlotState
{
	SceneSwitcher hero;
	LexicalComparatorAb dialogs;
	LexicalComparatorAb pages;
	int slotCount;

	SlotState()
	{
		this.hero = null;
		this.dialogs = new LexicalComparatorAb();
		this.pages = new LexicalComparatorAb();
		this.slotCount = 0;
	}
}

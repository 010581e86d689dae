/*
 * A link that holds one SkillSlot, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class SkillSlotLink
{
	SkillSlotLink left = null;
	SkillSlotLink right = null;
	SkillSlot value = null;
}

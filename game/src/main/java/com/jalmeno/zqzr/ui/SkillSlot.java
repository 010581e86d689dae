package com.jalmeno.zqzr.ui;

/**
 * Entry held by SkillSlotLink (the nodes of SlotList); no member of it is read anywhere in the game, so it declares none.
 */
final class SkillSlot {
}

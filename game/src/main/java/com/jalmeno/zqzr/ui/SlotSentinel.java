package com.jalmeno.zqzr.ui;

/**
 * Head of a SlotList; declares no members, so it behaves exactly as a SkillSlotLink.
 */
final class SlotSentinel extends SkillSlotLink {
}

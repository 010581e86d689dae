package com.jalmeno.zqzr.ui;

/**
 * Head of a ItemSlotList; declares no members, so it behaves exactly as a ItemSlotLinkNode.
 */
final class ItemSlotSentinel extends ItemSlotLinkNode {
}

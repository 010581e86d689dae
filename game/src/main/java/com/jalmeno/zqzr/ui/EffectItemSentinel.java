package com.jalmeno.zqzr.ui;

/**
 * Head of a EffectItemList; declares no members, so it behaves exactly as a EffectItemNode.
 */
final class EffectItemSentinel extends EffectItemNode {
}

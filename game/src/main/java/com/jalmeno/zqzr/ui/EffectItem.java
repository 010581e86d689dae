package com.jalmeno.zqzr.ui;

/**
 * Entry held by EffectItemNode (the nodes of EffectItemList); no member of it is read anywhere in the game, so it declares none.
 */
final class EffectItem {
}

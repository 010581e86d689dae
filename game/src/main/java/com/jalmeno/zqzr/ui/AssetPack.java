package com.jalmeno.zqzr.ui;

/**
 * The asset set AssetHolder keeps in its static field; no member of it is read anywhere in the game, so it declares none.
 */
final class AssetPack {
}

package com.jalmeno.zqzr.ui;

/**
 * Entry held by LabelNode (the nodes of LabelList); no member of it is read anywhere in the game, so it declares none.
 */
final class Label {
}

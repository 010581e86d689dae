package com.jalmeno.zqzr.ui;

/**
 * Entry held by IndexValueNode (the nodes of IntIndexedValueTreeMap); no member of it is read anywhere in the game, so it declares none.
 */
final class IndexValue {
}

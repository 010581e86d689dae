package com.jalmeno.zqzr.ui;

/**
 * Entry held by IntLookupValueNode (the nodes of StrokeTree, walked by StrokeNodeIterator); no member of it is read anywhere in the game, so it declares none.
 */
final class IntLookupValue {
}

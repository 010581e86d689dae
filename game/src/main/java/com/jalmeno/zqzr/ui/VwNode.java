package com.jalmeno.zqzr.ui;

/** A link of a VwList (the values of a JsonArray): left leads to the next value, right back. */
class VwNode {
    VwNode left;
    VwNode right;
    JsonValue payload;
}

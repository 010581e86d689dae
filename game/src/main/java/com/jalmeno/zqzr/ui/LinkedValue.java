package com.jalmeno.zqzr.ui;

/**
 * Entry held by ReversedIntNode; no member of it is read anywhere in the game, so it declares none.
 */
final class LinkedValue {
}

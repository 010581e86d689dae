package com.jalmeno.zqzr.ui;

/**
 * The common base of ActVariantA to ActVariantH. They add no members, and no file reads a member
 * of it, so it declares none.
 */
class Action {
}

package com.jalmeno.zqzr.ui;

/**
 * Walk position over a ShopDescriptionList: the list and the link to read next (GuildLayer's
 * shop info page steps it by hand).
 */
final class ShopInfoCursor {
    ShopDescriptionList list = null;
    NamePairLink node = null;
}

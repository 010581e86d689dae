package com.jalmeno.zqzr.ui;

/**
 * Iterator of a UwList; list and current start at null until the list sets them.
 */
final class UwIter {
   UwList list = null;
   ChainLinkUw current = null;
}

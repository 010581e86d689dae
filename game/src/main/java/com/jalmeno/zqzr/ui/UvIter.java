package com.jalmeno.zqzr.ui;

/**
 * Iterator of a UvList; list and current start at null until the list sets them.
 */
final class UvIter {
   UvList list = null;
   ChainLinkUv current = null;
}

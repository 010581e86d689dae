package com.jalmeno.zqzr.ui;

/**
 * Iterator of a VdList; list and current start at null until the list sets them.
 */
final class VdIter {
   VdList list = null;
   ChainLinkVd current = null;
}

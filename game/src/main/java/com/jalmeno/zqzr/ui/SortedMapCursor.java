package com.jalmeno.zqzr.ui;

/**
 * Cursor of a SortedMapView; current starts at null until the view sets it.
 */
final class SortedMapCursor {
   DataValueNamedNode current = null;
}

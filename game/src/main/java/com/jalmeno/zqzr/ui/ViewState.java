/*
 * Per-view UI state: two ordered maps, plus pressed, hover, selected and scroll values and flags,
 * all ints starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class ViewState
{
    AscendingMailRecordTreeMap        styleInfo = new AscendingMailRecordTreeMap();
    AscendingRedBlackIntSlots        metrics = new AscendingRedBlackIntSlots();
    int                         pressedIndex = 0;
    int                         hoverIndex = 0;
    int                         selectedIndex = 0;
    int                        scrollOffset = 0;
    int                          flags = 0;
}

package com.jalmeno.zqzr.ui;

final class CursorState {
    EntryTable entries = new EntryTable();
    int position = 0;

    CursorState() {
    }
}

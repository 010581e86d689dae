package com.jalmeno.zqzr.ui;

final class CounterHolder {
    int count = 0;
    EntryStore store = new EntryStore();
}

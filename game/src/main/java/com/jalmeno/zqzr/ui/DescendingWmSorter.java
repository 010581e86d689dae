package com.jalmeno.zqzr.ui;

final class DescendingWmSorter extends WmSorter {
    @Override
    public final int compare(AimValue a, AimValue b) {
        return b.priority - a.priority;
    }
}

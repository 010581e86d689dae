package com.jalmeno.zqzr.ui;

final class DescendingScoreComparator extends BaseComparator {
    @Override
    public final int compare(SortEntry a, SortEntry b) {
        return b.score - a.score;
    }
}

/*
 * Orders AheValue items by score, highest first, as b.score minus a.score.
 */
package com.jalmeno.zqzr.ui;

final class DescendingScoreComparator extends ScoreSorter {
    @Override
    public final int compare(AheValue a, AheValue b) {
        return b.score - a.score;
    }
}

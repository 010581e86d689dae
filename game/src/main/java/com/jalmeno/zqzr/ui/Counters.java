package com.jalmeno.zqzr.ui;

final class Counters {
    int hits = 0;
    int misses = 0;
    int created = 0;
    int removed = 0;
}

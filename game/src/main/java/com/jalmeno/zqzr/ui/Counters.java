/*
 * Eight int fields, all starting at zero, and no methods.
 */
package com.jalmeno.zqzr.ui;

final class Counters {
    int hits = 0;
    int misses = 0;
    int created = 0;
    int removed = 0;
	int id = 0;
	int commonWeight = 0;
	int seniorWeight = 0;
	int lastingWeight = 0;
}

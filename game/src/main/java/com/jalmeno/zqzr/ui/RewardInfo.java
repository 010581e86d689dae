/*
 * Mutable reward record; the ints start at zero and textKey is empty.
 */
package com.jalmeno.zqzr.ui;

final class RewardInfo {
    int levelA = 0;
    int levelB = 0;
    int countC = 0;
    int side = 0;
    int heroId = 0;
    String textKey = "";
}

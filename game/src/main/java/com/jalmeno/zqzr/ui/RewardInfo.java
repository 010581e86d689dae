package com.jalmeno.zqzr.ui;

final class RewardInfo {
    int levelA = 0;
    int levelB = 0;
    int countC = 0;
    int countD = 0;
    int countE = 0;
    String label = "";
}

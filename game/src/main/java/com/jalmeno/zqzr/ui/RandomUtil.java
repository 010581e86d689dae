/*
 * Every call advances one shared static seed that wraps on int overflow. Bits 8–31 give a fraction
 * in [0, 1) scaled by maxValue, then offset by minValue.
 */
package com.jalmeno.zqzr.ui;

/**
 * Linear congruential PRNG.
 */
final class RandomUtil {
    static int seed = 0;

    public static float nextFloat(float maxValue) {
        seed = seed * 1664525 + 1013904223;
        int v = (seed >> 8) & 0xFFFFFF;
        return (v / 16777216.0f) * maxValue;
    }

    public static float nextFloat(float minValue, float maxValue) {
        return nextFloat(maxValue - minValue) + minValue;
    }
}

package com.jalmeno.zqzr.ui;

final class MathUtil {

    // Absolute value for float
    public static float abs(float v) {
        return v >= 0.0F ? v : -v;
    }
    
    // Min of two floats
    public static float min(float a, float b) {
        return a < b ? a : b;
    }
    
    // Absolute value for int
    public static int abs(int v) {
        // Like Math.abs, Integer.MIN_VALUE comes back unchanged and negative.
        return v >= 0 ? v : -v;
    }
    
    // Min of two ints
    public static int min(int a, int b) {
        return a < b ? a : b;
    }
    
    // Clamp value to 0.0f: returns max(0.0f, v)
    public static float clampNonNegative(float v) {
        // NaN fails the comparison and is returned as is.
        return (0.0f > v) ? 0.0f : v;
    }
}

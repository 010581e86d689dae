/*
 * Computes a truncated integer Euclidean distance; for example, (0,0) to (3,4) gives 5.
 */
package com.jalmeno.zqzr.ui;

final class MathUtil2 {
    static DisplayState sceneHolder;

    public static int distance(int x1, int y1, int x2, int y2) {
        return (int)(float)Math.sqrt((float)((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)));
    }

}

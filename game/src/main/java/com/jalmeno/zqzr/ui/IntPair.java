/*
 * Holds two mutable integers that both start at zero and has no behaviour of its own.
 */
package com.jalmeno.zqzr.ui;

// 说明：两元素整数对
final class IntPair {

    int first = 0;
    int second = 0;


    public IntPair() {
    }
}

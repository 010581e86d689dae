/*
 * Three int components x, y and z, each starting at zero.
 */
package com.jalmeno.zqzr.ui;

final class IntVector3
{
    int x = 0;
    int y = 0;
    int z = 0;
}

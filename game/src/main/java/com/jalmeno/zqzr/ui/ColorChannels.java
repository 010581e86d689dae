/*
 * Wraps a three-element int array whose entries all start at zero.
 */
package com.jalmeno.zqzr.ui;

final class ColorChannels
{
    int[] channels=new int[3];
}

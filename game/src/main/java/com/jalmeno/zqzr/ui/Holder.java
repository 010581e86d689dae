package com.jalmeno.zqzr.ui;

/**
 * Holds one IntSubtractOrder, created with each Holder.
 */
final class Holder
{
    IntSubtractOrder store = new IntSubtractOrder();
}

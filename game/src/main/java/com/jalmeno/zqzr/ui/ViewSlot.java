/*
 * Holds a single RbNodeInt reference in current, starting as null.
 */
package com.jalmeno.zqzr.ui;

final class ViewSlot {
    RbNodeInt current;

    {
        current = null;
    }
}

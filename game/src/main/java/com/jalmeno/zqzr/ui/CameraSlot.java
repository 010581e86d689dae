/*
 * Holds a single LinkedNode reference in node, starting as null.
 */
package com.jalmeno.zqzr.ui;

final class CameraSlot {
    LinkedNode node;

    {
        node = null;
    }
}

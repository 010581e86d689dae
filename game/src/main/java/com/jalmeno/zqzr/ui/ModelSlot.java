/*
 * Holds a single PanelNodeTreeNode reference in node, starting as null.
 */
package com.jalmeno.zqzr.ui;

final class ModelSlot {
    PanelNodeTreeNode node;

    {
        node = null;
    }
}

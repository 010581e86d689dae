/*
 * Mutable box holding one IndexedSpriteLayerTreeNode reference, null until it is set.
 */
package com.jalmeno.zqzr.ui;

final class NodeHolder
{
  IndexedSpriteLayerTreeNode node = null;
}

/*
 * Subclass of SpriteLayer that declares no members, so all its behavior comes from SpriteLayer.
 */
package com.jalmeno.zqzr.ui;

final class  ResourceLayer extends SpriteLayer
{
}

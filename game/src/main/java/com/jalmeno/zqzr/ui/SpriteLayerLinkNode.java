/*
 * Carries one SpriteLayer between left and right links, all null when built.
 */
package com.jalmeno.zqzr.ui;

class SpriteLayerLinkNode {
	SpriteLayerLinkNode  left;
	SpriteLayerLinkNode right;
	SpriteLayer      payload;

	SpriteLayerLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null;
	}
}

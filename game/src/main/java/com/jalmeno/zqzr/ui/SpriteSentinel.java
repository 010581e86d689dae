package com.jalmeno.zqzr.ui;

/**
 * Head of a SpriteNodeList: self() answers null, so a walk over the nodes stops here.
 */
final class SpriteSentinel extends ResourceNodeBMFontLinkNode {
	@Override
	public final ResourceNodeBMFontLinkNode self() {
		return null;
	}
}

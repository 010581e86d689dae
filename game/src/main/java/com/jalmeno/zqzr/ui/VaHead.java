package com.jalmeno.zqzr.ui;

/**
 * Head of a VaList: returning null from self lets callers tell it from real entries.
 */
final class VaHead extends SpriteSheetLink {
	@Override
	public final SpriteSheetLink self() {
		return (SpriteSheetLink) null;
	}
}

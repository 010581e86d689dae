package com.jalmeno.zqzr.ui;

/**
 * Ties a Track to the bone node it poses on one AnimationSprite; lastIndex is the index of the
 * last key whose event was delivered, -1 before the first.
 */
final class TrackBinding
{
	PanelNode	target;
	Track		source;
	int			lastIndex	= -1;
}

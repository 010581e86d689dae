package com.jalmeno.zqzr.ui;

/**
 * Head of a TrackList: self() answers null, so a walk over the tracks stops here.
 */
final class TrackSentinel extends TrackNode {
	@Override
	public final TrackNode self() {
		return null;
	}
}

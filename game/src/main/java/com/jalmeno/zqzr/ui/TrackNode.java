package com.jalmeno.zqzr.ui;

/**
 * Link of a TrackList; self() answers this link, and null on the list's head.
 */
class TrackNode {
	TrackNode left = null;
	TrackNode right = null;
	Track payload = null;

	public TrackNode self() {
		return this;
	}
}

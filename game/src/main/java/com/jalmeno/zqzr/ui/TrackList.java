package com.jalmeno.zqzr.ui;

/**
 * An action's bone tracks in file order (Animation.tracks): a ring around a head that holds no
 * track. Walking left from head.left gives the order they were added.
 */
final class TrackList {
	TrackNode head;

	TrackList() {
		this.head = new TrackSentinel();
		this.head.left = this.head;
		this.head.right = this.head;
	}

	public final TrackNode add(Track track) {
		TrackNode node = new TrackNode();
		node.left = this.head;
		node.right = this.head.right;
		node.left.right = node;
		node.right.left = node;
		node.payload = track;
		return node;
	}
}

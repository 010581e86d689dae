package com.jalmeno.zqzr.ui;

/**
 * Node of a FrameSequenceMap: a sequence under its name.
 */
final class FrameSequenceNode {
	FrameSequenceNode left = null;
	FrameSequenceNode right = null;
	String key = "";
	FrameSequence value = null;
}

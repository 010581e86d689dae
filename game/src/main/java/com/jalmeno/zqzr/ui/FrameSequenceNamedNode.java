/*
 * A tree node that holds a FrameSequence under a string key, which starts empty, with its height
 * and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class FrameSequenceNamedNode
{
	String key = "";
	FrameSequenceNamedNode left = null;
	FrameSequenceNamedNode right = null;
	FrameSequence sequence = null;
	int height = 0;
	FrameSequenceNamedNode parent = null;
}

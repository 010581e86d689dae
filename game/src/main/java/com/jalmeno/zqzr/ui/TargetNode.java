package com.jalmeno.zqzr.ui;

/**
 * Node of a MotivationTargetTree, holding one MotivationTarget.
 */
final class TargetNode
{
	TargetNode left = null;
	TargetNode right = null;
	TargetNode parent = null;
	MotivationTarget payload = null;
}

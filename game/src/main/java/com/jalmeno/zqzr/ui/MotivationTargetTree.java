package com.jalmeno.zqzr.ui;

/**
 * The motivation targets as a binary tree of TargetNode; ConfigLoader.loadMotivation walks it in
 * order and files each Motivation.json row under the targets whose id matches.
 */
final class MotivationTargetTree {
	TargetNode root = null;
}

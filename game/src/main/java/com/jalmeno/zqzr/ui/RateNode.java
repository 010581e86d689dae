package com.jalmeno.zqzr.ui;

/**
 * Node of a RotatableIntTree: one WorldBossRate keyed by height; size holds the colour (-1 red,
 * 1 black).
 */
final class RateNode
{
	int height = 0;
	RateNode left = null;
	RateNode right = null;
	WorldBossRate payload = null;
	int size = 0;
	RateNode parent = null;
}

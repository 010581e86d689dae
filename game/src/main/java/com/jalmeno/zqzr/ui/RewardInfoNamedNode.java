package com.jalmeno.zqzr.ui;

/**
 * Binary tree node keyed by a String, which starts empty, holding one RewardInfo.
 */
final class RewardInfoNamedNode
{
	String key = "";
	RewardInfoNamedNode left = null;
	RewardInfoNamedNode right = null;
	RewardInfo reward = null;
	int height = 0;
	RewardInfoNamedNode parent = null;
}

/*
 * A tree node that holds a RewardInfo under a string key, with its colour and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class RewardInfoNamedNode
{
	String key = "";
	RewardInfoNamedNode left = null;
	RewardInfoNamedNode right = null;
	RewardInfo value = null;
	int color = 0;
	RewardInfoNamedNode parent = null;
}

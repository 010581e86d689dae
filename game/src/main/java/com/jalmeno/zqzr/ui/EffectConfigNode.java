/*
 * A tree node that holds an EffectConfig under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class EffectConfigNode
{
	int key = 0;
	EffectConfigNode left = null;
	EffectConfigNode right = null;
	EffectConfig config = null;
	int height = 0;
	EffectConfigNode parent = null;
}

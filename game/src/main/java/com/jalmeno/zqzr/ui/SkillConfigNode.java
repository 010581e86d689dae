/*
 * A tree node that holds a SkillConfig under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class SkillConfigNode
{
	int key = 0;
	SkillConfigNode left = null;
	SkillConfigNode right = null;
	SkillConfig config = null;
	int height = 0;
	SkillConfigNode parent = null;
}

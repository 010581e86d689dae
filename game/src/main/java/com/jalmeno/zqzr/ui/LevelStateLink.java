/*
 * A link that holds one LevelState, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class LevelStateLink
{
	LevelStateLink left = null;
	LevelStateLink right = null;
	LevelState payload = null;

	public final int remove()
	{
		// Both neighbours must be non-null; this link's own left and right are left unchanged.
		this.left.right = this.right;
		this.right.left = this.left;
		return 0;
	}
}

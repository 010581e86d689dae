/*
 * A doubly linked entry that holds one ResourceNode; self returns this same link.
 */
package com.jalmeno.zqzr.ui;

class ResourceNodeLink
{
	ResourceNodeLink prev = null;
	ResourceNodeLink next = null;
	ResourceNode node = null;

	public ResourceNodeLink self()
	{
		return this;
	}
}

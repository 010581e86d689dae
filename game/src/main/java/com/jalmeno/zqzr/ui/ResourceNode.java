/*
 * Base class for a reference-counted resource with a mount state: -1 initially, 1 when mounted, 0
 * when unmounted. When release drops the count to exactly zero, several steps run in order. It
 * stamps an unmount deadline, deletes the path's entry from the red-black index of Localizer.table
 * and leaves the mounted list. It then unmounts and either stays in or leaves the unmounted list
 * depending on pinned. Subclasses override the ready and required counts, mount, bind and unmount.
 */
package com.jalmeno.zqzr.ui;

class  ResourceNode
{
	// fields
	/**
	 * <p>Current mount state of this resource node.</p>
	 */
		int mountState = -1;
	/**
	 * <p>Asset path of this resource node.</p>
	 */
		String path = "";
	/**
	 * <p>Reference counter for this resource node.</p>
	 */
		int refCount = 0;
		int loadPriority = -1;
	/**
	 * <p>Tick at which the mount timeout was set.</p>
	 */
		int mountTime = -1;
	/**
	 * <p>Whether the node is kept in the unmounted list after release.</p>
	 */
		boolean pinned = false;
		boolean ready = false;
	/**
	 * <p>Tick at which the unmount timeout was set.</p>
	 */
		int unmountTime = -1;
		boolean persistent = false;
	// public instance methods
		public int  getMountState()
	{
		return mountState;
	}
		public final void  retain()
	{
		// A negative count restarts at 1 instead of counting up. For example, -1 becomes 1, 0
		// becomes 1 and 2 becomes 3.
		if (refCount < 0) {
			refCount = 1;
		} else {
			refCount++;
		}
	}
		public int  getReadyCount()
	{
		return 0;
	}
		public int  getRequiredCount()
	{
		return 1;
	}
		public final int  isReady()
	{
		// The base counts 0 and 1 give 0 here, so only a subclass returning 1 from both makes the
		// node ready.
		if (getReadyCount() == 1 && getRequiredCount() == 1) {
			return 1;
		}
		return 0;
	}
		public void  mount()
	{
		// Mounting an already mounted node reports failure and leaves mountTime unchanged.
		if (mountState == 1) {
			Util.fail("[ResourceNode::already mounted] " + path);
		} else {
			// The mount deadline is 30000 past the current elapsed value.
			mountTime = RenderState2.state.elapsed + 30000;
			mountState = 1;
		}
	}
		public void  bind()
	{
	}
		public void  unmount()
	{
		// Unmounting from state -1 or 1 sets 0; only an already unmounted node reports failure.
		if (mountState == 0) {
			Util.fail("[ResourceNode::already unmounted] " + path);
		} else {
			mountState = 0;
		}
	}
		public final void  release()
	{
		refCount--;
		// Teardown runs only on the exact step to zero. A count pushed below zero skips it and is
		// reported at the end.
		if (refCount == 0) {
			// The unmount deadline is 60000 past the current elapsed value.
			unmountTime = RenderState2.state.elapsed + 60000;
			StrKeyTree tree = Localizer.table.mountedIndex;
			StringTreeNode node = tree.find(path);
			// remove the node from the red-black index (color 1 = black, -1 = red)
			if (node != null) {
				StringTreeNode child = null;
				// With one child or none, that child replaces the node. With two children, the
				// in-order successor's key and value are copied up, and the successor is unlinked
				// instead, since it has no left child.
				if (node.right == null) {
					child = node.left;
				} else if (node.left == null) {
					child = node.right;
				} else {
					StringTreeNode next = null;
					for (next = node.right; next.left != null; next = next.left) {
					}
					child = next.right;
					node.key = next.key;
					node.value = next.value;
					node = next;
				}
				StringTreeNode parent = node.parent;
				if (child != null) {
					child.parent = parent;
				}
				if (parent == null) {
					tree.root = child;
				} else {
					if (node == parent.right) {
						parent.right = child;
					} else {
						parent.left = child;
					}
					// Only removing a black node needs rebalancing. The loop pushes the missing
					// black up until it reaches the root or a red node, which is then painted
					// black.
					if (node.color == 1) {
						while (child != tree.root && (child == null || child.color == 1)) {
							// This branch handles a deficit on the right with the sibling on the
							// left; the code after it is the left-side mirror.
							if (child == parent.right) {
								StringTreeNode sibling = parent.left;
								// A red sibling is painted black and rotated above parent, so the
								// new sibling is black.
								if (sibling.color == -1) {
									sibling.color = 1;
									parent.color = -1;
									tree.rotateRight(parent);
									sibling = parent.left;
								}
								// If the sibling has a red child, at most two rotations restore
								// balance, and setting child to the root ends the loop.
								if (sibling.right != null && sibling.right.color != 1 || sibling.left != null && sibling.left.color != 1) {
									if (sibling.left == null || sibling.left.color == 1) {
										sibling.right.color = 1;
										sibling.color = -1;
										tree.rotateLeft(sibling);
										sibling = parent.left;
									}
									sibling.color = parent.color;
									parent.color = 1;
									sibling.left.color = 1;
									tree.rotateRight(parent);
									child = tree.root;
									continue;
								}
								// A sibling with no red child is painted red, and the deficit
								// moves one level up.
								sibling.color = -1;
								StringTreeNode up = parent.parent;
								child = parent;
								parent = up;
								continue;
							}
							StringTreeNode sibling = parent.right;
							if (sibling.color == -1) {
								sibling.color = 1;
								parent.color = -1;
								tree.rotateLeft(parent);
								sibling = parent.right;
							}
							if (sibling.left != null && sibling.left.color != 1 || sibling.right != null && sibling.right.color != 1) {
								if (sibling.right == null || sibling.right.color == 1) {
									sibling.left.color = 1;
									sibling.color = -1;
									tree.rotateRight(sibling);
									sibling = parent.right;
								}
								sibling.color = parent.color;
								parent.color = 1;
								sibling.right.color = 1;
								tree.rotateLeft(parent);
								child = tree.root;
								continue;
							}
							sibling.color = -1;
							StringTreeNode up = parent.parent;
							child = parent;
							parent = up;
						}
						if (child != null) {
							child.color = 1;
						}
					}
				}
			}
			// Leaving the mounted list and unmounting happen only after the index entry is gone;
			// subclasses override unmount to free their textures.
			Localizer.table.mountedNodes.remove(this);
			unmount();
			// A pinned node stays in the unmounted list, where findNode can move it back; any
			// other node is dropped from it.
			if (pinned) {
				Localizer.table.unmountedNodes.add(this);
			} else {
				Localizer.table.unmountedNodes.remove(this);
			}
		}
		// Reached whenever a release pushes the count below zero, for example calling release on a
		// node at 0.
		if (refCount < 0) {
			Util.fail("RefCount error: " + path + "," + String.valueOf(refCount));
		}
	}
}

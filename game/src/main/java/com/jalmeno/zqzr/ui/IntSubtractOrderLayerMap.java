package com.jalmeno.zqzr.ui;

/**
 * Layers keyed by an int id (a mail, shop item, recharge slot or hero panel), in a binary search
 * tree with parent links ordered by key - nodeKey. A node keeps its key in count; height is not
 * used. values() walks the layers from the highest key down (TreeEntryIterator).
 */
final class IntSubtractOrderLayerMap {
	IndexedSpriteLayerTreeNode root = null;

	public final int compare(int key, int nodeKey) {
		return key - nodeKey;
	}

	public final IndexedSpriteLayerTreeNode findNode(int key) {
		IndexedSpriteLayerTreeNode node = this.root;
		while (node != null) {
			int cmp = compare(key, node.count);
			if (cmp == 0) {
				return node;
			}
			node = cmp > 0 ? node.right : node.left;
		}
		return null;
	}

	/** Null when the key is absent. */
	public final SpriteLayer get(int key) {
		IndexedSpriteLayerTreeNode node = findNode(key);
		return node != null ? node.payload : null;
	}

	/**
	 * Adds the layer under key. An equal key returns false and keeps the stored layer.
	 */
	public final boolean put(int key, SpriteLayer layer) {
		IndexedSpriteLayerTreeNode parent = null;
		IndexedSpriteLayerTreeNode node = this.root;
		int cmp = 0;
		while (node != null) {
			cmp = compare(key, node.count);
			if (cmp == 0) {
				return false;
			}
			parent = node;
			node = cmp > 0 ? node.right : node.left;
		}
		IndexedSpriteLayerTreeNode added = new IndexedSpriteLayerTreeNode();
		added.count = key;
		added.payload = layer;
		added.parent = parent;
		if (parent == null) {
			this.root = added;
		} else if (cmp > 0) {
			parent.right = added;
		} else {
			parent.left = added;
		}
		return true;
	}

	/**
	 * Unlinks the key's node; an absent key changes nothing. Returns 0.
	 */
	public final int remove(int key) {
		IndexedSpriteLayerTreeNode node = findNode(key);
		if (node == null) {
			return 0;
		}
		if (node.left != null && node.right != null) {
			// Two children: the in-order predecessor takes this node's place in the key order.
			IndexedSpriteLayerTreeNode pred = node.left;
			while (pred.right != null) {
				pred = pred.right;
			}
			node.count = pred.count;
			node.payload = pred.payload;
			node = pred;
		}
		IndexedSpriteLayerTreeNode child = node.left != null ? node.left : node.right;
		if (child != null) {
			child.parent = node.parent;
		}
		if (node.parent == null) {
			this.root = child;
		} else if (node == node.parent.left) {
			node.parent.left = child;
		} else {
			node.parent.right = child;
		}
		return 0;
	}

	/** The map itself, read through iterator(). */
	public final IntSubtractOrderLayerMap values() {
		return this;
	}

	/** Starts at the highest key; TreeEntryIterator then steps to each predecessor. */
	public final TreeEntryIterator iterator() {
		TreeEntryIterator iterator = new TreeEntryIterator();
		IndexedSpriteLayerTreeNode node = this.root;
		while (node != null && node.right != null) {
			node = node.right;
		}
		iterator.current = node;
		return iterator;
	}
}

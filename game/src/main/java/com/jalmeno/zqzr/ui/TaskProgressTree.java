package com.jalmeno.zqzr.ui;

/**
 * The grow-task states by task group (Task/GrowTaskState).
 * compare(key, nodeKey) > 0 sends a key into the left subtree and < 0 into the right.
 */
final class TaskProgressTree {
    TaskProgressNode root = null;

    /**
     * Lifts node.right into node's place, and node becomes its left child. Always returns 0.
     */
    public final int rotateLeft(TaskProgressNode node) {
        TaskProgressNode pivot = node.right;
        node.right = pivot.left;
        if (pivot.left != null) {
            pivot.left.parent = node;
        }
        pivot.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.left) {
                node.parent.left = pivot;
            } else {
                node.parent.right = pivot;
            }
        } else {
            root = pivot;
        }
        pivot.left = node;
        node.parent = pivot;
        return 0;
    }

    /**
     * Returns null when no node compares equal to key.
     */
    public final TaskProgress get(int key) {
        int hash = key;
        TaskProgressNode node = root;
        while (node != null) {
            int difference = this.compare(hash, node.count);
            if (difference > 0) {
                node = node.left;
            } else if (difference < 0) {
                node = node.right;
            } else {
                return node.payload;
            }
        }
        return null;
    }

    /**
     * Lifts node.left into node's place, and node becomes its right child. Always returns 0.
     */
    public final int rotateRight(TaskProgressNode node) {
        TaskProgressNode pivot = node.left;
        node.left = pivot.right;
        if (pivot.right != null) {
            pivot.right.parent = node;
        }
        pivot.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.right) {
                node.parent.right = pivot;
            } else {
                node.parent.left = pivot;
            }
        } else {
            root = pivot;
        }
        pivot.right = node;
        node.parent = pivot;
        return 0;
    }

    /**
     * Returns first minus second; a larger key goes into the left subtree.
     */
    public final int compare(int first, int second) {
        return first - second;
    }

    /**
     * The node holding key, or null; GrowTaskAwardTask deletes a task group's node through it.
     */
    public final TaskProgressNode findNode(int key) {
        TaskProgressNode node = root;
        while (node != null) {
            int difference = this.compare(key, node.count);
            if (difference > 0) {
                node = node.left;
            } else if (difference < 0) {
                node = node.right;
            } else {
                break;
            }
        }
        return node;
    }

}

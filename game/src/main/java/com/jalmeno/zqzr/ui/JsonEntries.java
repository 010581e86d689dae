package com.jalmeno.zqzr.ui;

/** Walks the members of a JsonObject in key order (JsonObject.entries). */
final class JsonEntries {
    DataValueNamedNode node;

    JsonEntries(AbstractStringTreeMap map) {
        node = map.firstNode();
    }

    final boolean hasNext() {
        return node != null;
    }

    final JsonEntry next() {
        JsonEntry entry = new JsonEntry();
        entry.key = node.key;
        entry.value = node.value;
        // in-order successor: the leftmost node of the right subtree, else the first ancestor
        // reached from a left child
        if (node.right != null) {
            node = node.right;
            while (node.left != null) {
                node = node.left;
            }
        } else {
            DataValueNamedNode child = node;
            node = node.parent;
            while (node != null && child == node.right) {
                child = node;
                node = node.parent;
            }
        }
        return entry;
    }
}

/*
 * Keeps typed preferences in a string-keyed tree table by reusing FrameInfo payloads: an int goes
 * in frameX with frameY 0, and a string in frameName with frameY 3. Each write stamps duration
 * with Clock.elapsedMillis. A write updates the entry for its key or adds one; reading a missing
 * key gives 0 or the empty string.
 */
package com.jalmeno.zqzr.ui;

class PreferenceStore {
    /** 键值表。 */
    LexicalComparatorAc table = new LexicalComparatorAc();

    String lastValue = "";

    /**
     * Walks the entries in order without acting on them, then detaches the root and drops the
     * table, so no get or put may follow.
     */
    public int release() {
        LexicalComparatorAc tableRef1 = this.table;
        ListTreeView walker = new ListTreeView();
        walker.tree = tableRef1;
        AnimSlot iter = new AnimSlot();
        FrameInfoTreeNode firstNode = walker.tree.first();
        iter.node = firstNode;
        FrameInfoTreeNode currentNode = iter.node;
        while (currentNode != null) {
            FrameInfoTreeNode nextNode = currentNode.successor();
            iter.node = nextNode;
            currentNode = iter.node;
        }
        this.table.root = null;
        this.table = null;
        return 0;
    }

    public final int getInt(String key) {
        LexicalComparatorAc tableRef = table;
        FrameInfoTreeNode node = tableRef.findNode(key);
        if (node == null) {
            return 0;
        }
        return node.payload.frameX;
    }

    public final int putInt(String key, int value) {
        FrameInfoTreeNode node = table.findNode(key);
        FrameInfo pref;
        if (node == null) {
            pref = new FrameInfo();
            table.put(key, pref);
        } else {
            pref = node.payload;
        }
        int now = Clock.elapsedMillis();
        pref.frameY = 0;
        pref.frameX = value;
        pref.duration = now;
        return 0;
    }

    public final int putString(String key, String value) {
        FrameInfoTreeNode node = table.findNode(key);
        FrameInfo pref;
        if (node == null) {
            pref = new FrameInfo();
            table.put(key, pref);
        } else {
            pref = node.payload;
        }
        int now = Clock.elapsedMillis();
        // The string being replaced is kept in lastValue; for a new key that is a fresh
        // FrameInfo's frameName.
        lastValue = pref.frameName;
        pref.frameY = 3;
        pref.frameName = value;
        pref.duration = now;
        return 0;
    }

    public final String getString(String key) {
        LexicalComparatorAc tableRef = table;
        FrameInfoTreeNode node = tableRef.findNode(key);
        if (node == null) {
            return "";
        }
        return node.payload.frameName;
    }
}

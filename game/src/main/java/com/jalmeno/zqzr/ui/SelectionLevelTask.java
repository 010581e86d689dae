/*
 * process copies the reply's "State" integers into a ColorChannels in order, then inserts it into
 * levelTree under copyId with an inline red-black insert that keeps each node's color in its
 * height field. refreshLevelForm then passes true to startCopy on an open "selection_level_form";
 * an error reply passes false.
 */
package com.jalmeno.zqzr.ui;

/**
 * Handles the reply for one level's state: stores the reply's "State" values under this.copyId in
 * GlobalServices.configLoader.levelTree, then refreshes the level-select form.
 */
final class SelectionLevelTask extends ServerRequest {
    /**
     * Key under which the reply's state is stored; it must be set before the reply is processed.
     */
    int copyId = 0;

    /**
     * Always returns 0 and does nothing when the level-select form is not open.
     */
    private static int refreshLevelForm(boolean z) {
        SceneSwitcherAccess.getInstance();
        DialogView form = SceneSwitcher.findActive("selection_level_form");
        if (form != null) {
            LevelSelectForm levelSelectForm = (LevelSelectForm)Util.castTo(LevelSelectForm.class, form);

            levelSelectForm.startCopy(z);
        }

        return 0;
    }

    @Override
    public final int onResponse(final String reason) {
        showError("Instance/GetAwardState", reason);
        refreshLevelForm(false);

        return 0;
    }

    @Override
    public final boolean process() {
        final ColorChannels state = new ColorChannels();
        JsonIterator it2 = ((JsonArray)Util.castTo(JsonArray.class, packet.get("State"))).items.iterator();
        // i3 follows the order of "State": the first value goes to channels[0], the second to
        // channels[1], and so on.
        int i3 = 0;

        while (it2.hasNext()) {
            JsonValue v2 = it2.next();
            state.channels[i3] = v2.asInt();
            i3++;
        }

        final AscendingIntKeyTree2 tree = GlobalServices.configLoader.levelTree;
        int n = this.copyId;
        ColorChannelsNode node = tree.root;
        // cmp keeps the last comparison, so the new node is attached on the side where the search
        // ended.
        int cmp = 0;
        ColorChannelsNode parent = null;

        // Red-black tree insert of (copyId, state); an existing key is left unchanged
        while (true) {
            if (node == null) {
                ColorChannelsNode added = new ColorChannelsNode();
                added.key = n;
                added.value = state;
                // New nodes start red, which keeps black heights equal; only a red parent then
                // needs repair.
                added.height = -1;
                added.parent = parent;

                if (parent != null) {
                    if (cmp > 0) {
                        parent.right = added;
                    } else {
                        parent.left = added;
                    }

                    // rebalance: -1 is red, 1 is black
                    while (added.parent != null && added.parent.height == -1 && added.parent.parent != null) {
                        // Parent is a left child. A red uncle is handled by making parent and
                        // uncle black and the grandparent red, then continuing from the
                        // grandparent.
                        if (added.parent == added.parent.parent.left) {
                            ColorChannelsNode uncle = added.parent.parent.right;
                            if (uncle != null && uncle.height == -1) {
                                added.parent.height = 1;
                                uncle.height = 1;
                                uncle.parent.height = -1;
                                added = uncle.parent;
                                continue;
                            }
                            // With a black or null uncle, an inner child is first rotated to the
                            // outer side. Then the parent turns black, the grandparent red, and
                            // the grandparent rotates right.
                            if (added == added.parent.right) {
                                added = added.parent;
                                tree.rotateLeft(added);
                            }
                            added.parent.height = 1;
                            added.parent.parent.height = -1;
                            tree.rotateRight(added.parent.parent);
                            continue;
                        }

                        // Mirror case for a parent that is a right child.
                        ColorChannelsNode uncle = added.parent.parent.left;
                        if (uncle != null && uncle.height == -1) {
                            added.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            added = uncle.parent;
                            continue;
                        }
                        if (added == added.parent.left) {
                            added = added.parent;
                            tree.rotateRight(added);
                        }
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        tree.rotateLeft(added.parent.parent);
                    }

                    // Recoloring can turn the root red, so it is set back to black.
                    tree.root.height = 1;
                } else {
                    // An empty tree takes the new node directly as its root.
                    tree.root = added;
                }

                break;
            }

            // tree.compare sets the order: a positive result goes right, zero stops the search,
            // and a negative one goes left.
            cmp = tree.compare(n, node.key);
            if (cmp > 0) {
                ColorChannelsNode right = node.right;
                parent = node;
                node = right;
                continue;
            }
            if (cmp >= 0) {
                break;
            }
            ColorChannelsNode left = node.left;
            parent = node;
            node = left;
        }

        refreshLevelForm(true);

        return false;
    }
}

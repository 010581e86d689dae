/*
 * Keeps at most one overlay form per integer id in forms.store, a red-black map keyed by that id.
 * open either reuses the stored form, giving it a new parent and new handler strings, or builds
 * the form class for that id and inserts it into the tree by hand. A newly built form also gets
 * three layers: a full-scene backing layer, a shade that takes touches and is dimmed when modal,
 * and the UI layout centred on the scene. Both paths end in removeOverlay, which releases every
 * other stored form and calls getLevel on the kept one. close removes and releases a single id.
 */
package com.jalmeno.zqzr.ui;

final class OverlayManager
{
    Holder forms = new Holder();

    /**
     * Walks the tree from its rightmost node, stepping each time to the in-order predecessor, so
     * every node is visited once. The predecessor is the rightmost node of the left subtree, or
     * else the first ancestor reached from a right child. Each entry whose form is not the one
     * stored under id is removed by its tag2 key and released.
     */
    private int removeOverlay(int id)
    {
        ViewBase form = forms.store.get(id);
        RedBlackIntSortedMap map = forms.store;
        RedBlackIntSortedMapHolder iterator = new RedBlackIntSortedMapHolder();
        iterator.tree = map;
        TokenHolder node = new TokenHolder();
        RedBlackIntSortedMap tree = iterator.tree;
        IntSortedNode first;
        // start at the first node in iteration order
        if (tree.root == null) {
            first = null;
        } else {
            for (first = tree.root; first.right != null; first = first.right) {
            }
        }
        node.slot = first;
        while (node.slot != null) {
            IntSortedNode entry = node.slot;
            IntSortedNode next = node.slot;
            IntSortedNode step;
            // advance the cursor before the current entry may be removed
            if (next.left == null) {
                while (true) {
                    step = next.parent;
                    if (step == null || next != step.left) {
                        break;
                    }
                    next = step;
                }
            } else {
                for (step = next.left; step.right != null; step = step.right) {
                }
            }
            node.slot = step;
            ViewBase form2 = entry.data;
            if (form2 != form) {
                forms.store.remove(form2.tag2);
                form2.release();
            }
        }
        // getLevel is where the forms here look up widgets and read handler, so it runs after the
        // new handler is in place.
        form.getLevel();
        return 0;
    }

    public final int open(DisplayObject sender, String filename, int id, boolean isModal, StringList obj)
    {
        ViewBase form = null;
        // An existing form for this id is reused: its tweens stop, it moves under the new sender
        // and takes the new handler. removeOverlay then refreshes it through getLevel, so a count
        // picker reopened this way shows the new limit.
        ViewBase form2 = forms.store.get(id);

        if (form2 == null)
        {
            // Ids 1, 2, 4 and 5 each select one form class.
            if (id == 1)
            {
                form = new SellItemForm().create();
            }
            else if (id == 2 )
            {
                form = new CountSelectForm().create();
            }
            else if (id == 4)
            {
                form = new ShopItemDialog().open();
            }
            else if (id == 5)
            {
                form = new ItemCountDialog().build();
            }

            form.setRotation(9999);
        }
        else
        {
            form2.stopAllTweens();
            form2.setParent(sender);
            form2.handler = obj;
            removeOverlay(id);
            return 0;
        }

        // The manual insert sends keys that compare greater to the left and smaller to the right.
        // It stops early on an equal key, and in that case nothing is inserted.
        RedBlackIntSortedMap map = forms.store;
        IntSortedNode tree = map.root;
        IntSortedNode p = null;
        int cmp = 0;

        while (tree != null)
        {
            p = tree;

            cmp = map.compare(id, tree.key);

            if (cmp > 0)
                tree = tree.left;
            else if (cmp < 0)
                tree = tree.right;
            else
                break;
        }

        if (tree == null)
        {
            IntSortedNode m = new IntSortedNode();
            m.key = id;
            m.data = form;
            // -1 marks a red node and 1 a black one, as the fix-up below reads them, so a new node
            // starts red.
            m.color = -1;
            m.parent = p;

            if (p != null) {
                if (cmp > 0) {
                    p.left = m;
                } else {
                    p.right = m;
                }

				// Fix-up
                while (m.parent != null && m.parent.color == -1 && m.parent.parent != null) {
                    if (m.parent == m.parent.parent.right) {
                        IntSortedNode u = m.parent.parent.left;
                        if (u != null && u.color == -1) {
                            m.parent.color = 1;
                            u.color = 1;
                            u.parent.color = -1;
                            m = u.parent;
                            continue;
                        }
                        if (m == m.parent.left) {
                            m = m.parent;
                            map.rotateLeft(m);
                        }
                        m.parent.color = 1;
                        m.parent.parent.color = -1;
                        map.rotateRight(m.parent.parent);
                    } else {
                        IntSortedNode u = m.parent.parent.right;
                        if (u != null && u.color == -1) {
                            m.parent.color = 1;
                            u.color = 1;
                            u.parent.color = -1;
                            m = u.parent;
                            continue;
                        }
                        if (m == m.parent.right) {
                            m = m.parent;
                            map.rotateRight(m);
                        }
                        m.parent.color = 1;
                        m.parent.parent.color = -1;
                        map.rotateLeft(m.parent.parent);
                    }
                }
                map.root.color = 1;
            } else {
                map.root = m;
            }
        }

        // tag2 stores the id so removeOverlay can remove the form by key. target is the sender,
        // which the count and sale pickers cast to a dialog and report their result to.
        form.setParent(sender);
        form.tag2 = id;
        form.target = sender;
        form.ready = true;
        form.handler = obj;

        // The backing layer spans the current scene's width and height.
        form.parentView = new SpriteLayer().resetAndShow();
        form.parentView.create(form, (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), (int)GameState.currentScene.getWidth(), (int)GameState.currentScene.getHeight(), 1);
        form.parentView.tagName = "overlay_layer";

        form.parentView.setDragEnabled(true);

        // The shade is built only once per form. When modal it is black, starts at 0.5 opacity and
        // tweens alpha to 0.5 over 100. Otherwise it is fully transparent but still has touch
        // enabled.
        if (form.contentView == null) {
            form.contentView = new AnimatedNode().activate();
            form.contentView.placeAt( form.parentView, 0, 0, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
            form.contentView.setPivotMode(2);

            form.contentView.tagName = "1002";
            form.contentView.setTouchEnabled(true);

            form.contentView.setRootObject(form);

            if (isModal) {
                form.contentView.setColor(0.0f, 0.0f, 0.0f);
                form.contentView.setOpacityFactor(0.5f);

                if (form.parentView != null) {
                    form.parentView.stopAllTweens();
                    form.contentView.transAlpha(0.5f, 100);
                }
            } else {
                form.contentView.setOpacityFactor(0);
            }
        }

        form.topView = new SpriteLayer().resetAndShow();
        form.topView.playUi(form, filename);
        form.topView.tagName = "ui_layer";
        form.topView.setPivotMode(1);
        // Centres a 960 by 640 layout: a scene 1136 wide gives x = (1136 - 960) * 0.5 = 88, and a
        // scene narrower than 960 gives a negative offset.
        form.topView.setX((GameState.currentScene.getWidth() - 960.0f) * 0.5f);
        form.topView.setY((GameState.currentScene.getHeight() - 640.0f) * 0.5f);

        // Clearing the other overlays last leaves only this id's form stored, and its getLevel
        // runs after all its layers and its handler are set.
        removeOverlay(id);

        return 0;
    }

    public final int close(int id)
    {
        // An id with no stored form is ignored.
        ViewBase view = forms.store.get(id);

        if (view != null)
        {
            forms.store.remove(id);
            view.release();
        }

        return 0;
    }
}
